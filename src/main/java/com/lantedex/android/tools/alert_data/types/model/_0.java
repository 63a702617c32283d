package com.lantedex.android.tools.alert_data.types.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the group of custom events under the key "0": the group's name and its events.
 */
public class _0 {

    @SerializedName("name")
    private String name;
    @SerializedName("items")
    private List<Item> items;

    public String getName() {
        return name;
    }

    public List<Item> getItems() {
        return items;
    }
}
