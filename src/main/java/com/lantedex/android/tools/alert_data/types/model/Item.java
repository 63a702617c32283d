package com.lantedex.android.tools.alert_data.types.model;

import com.google.gson.annotations.SerializedName;

/**
 * One custom event of a group: its id and its name.
 */
public class Item {

    @SerializedName("id")
    private int id;
    @SerializedName("value")
    private String value;

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
