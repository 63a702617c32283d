package com.lantedex.android.tools.alert_data.model.add_alert;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one day of the week (Monday first) with its time slots.
 */
public class Schedule {

    @SerializedName("title")
    private String title;
    @SerializedName("items")
    private List<Item> items;

    public String getTitle() {
        return title;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }
}
