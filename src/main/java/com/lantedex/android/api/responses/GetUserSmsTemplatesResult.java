/*
 * Gson fills each nested level by field name; a level absent from the response is left null.
 */
package com.lantedex.android.api.responses;

import com.lantedex.android.models.UserSmsTemplate;

import java.util.ArrayList;

/**
 * Gson model of the user's SMS templates: {"items":{"user_sms_templates":{"data":[...]}}}.
 */
public class GetUserSmsTemplatesResult {
    public Items items;

    public static class Items {
        /**
         * Must match the JSON key by name, as nothing renames it.
         */
        public Templates user_sms_templates;
    }

    public static class Templates {
        public ArrayList<UserSmsTemplate> data;
    }
}
