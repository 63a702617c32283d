package com.lantedex.android.api.responses;

import java.util.ArrayList;

/**
 * Gson model of the account's alerts: {"items":{"alerts":[{"id":1,"name":"..."}, ...]}}.
 */
public class GetAlertsResult {
    public Items items;

    public static class Items {
        public ArrayList<Alert> alerts;
    }

    public static class Alert {
        public int id;
        public String name;

        /**
         * The name, as the list shows it.
         */
        @Override
        public String toString() {
            return name;
        }
    }
}
