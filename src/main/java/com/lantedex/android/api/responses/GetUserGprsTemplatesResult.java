/*
 * Gson fills these nested classes by field name, so any level missing from the response stays
 * null.
 */
package com.lantedex.android.api.responses;

import com.lantedex.android.models.UserGprsTemplate;

import java.util.ArrayList;

/**
 * Gson model of the user's GPRS templates: {"items":{"user_gprs_templates":{"data":[...]}}}.
 */
public class GetUserGprsTemplatesResult {
    public Items items;

    public static class Items {
        /**
         * Named exactly as the JSON key, since no annotation maps it.
         */
        public Templates user_gprs_templates;
    }

    public static class Templates {
        public ArrayList<UserGprsTemplate> data;
    }
}
