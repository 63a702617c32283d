package com.lantedex.android.api.responses;

/**
 * Gson model of the signed-in account's details: {"item":{"email":...,"name":...,...}}.
 */
public class GetUserDataResult {
    public Item item;

    public static class Item {
        public String email;
        public String name;
        public String plan;
        public int devices_limit;
        public int devices_count;
        public String expiration_date;
    }
}
