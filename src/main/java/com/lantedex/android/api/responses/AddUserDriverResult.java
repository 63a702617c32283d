package com.lantedex.android.api.responses;

import com.google.gson.JsonObject;

/**
 * Answer to adding a driver: the driver as saved, kept as JSON since the app only passes it on.
 */
public class AddUserDriverResult {
    public JsonObject item;
}
