package com.lantedex.android.tools.alert_data.model.add_alert;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one time slot of a day ("00:00" to "23:45"): the id sent when it is picked, its
 * title and whether it is picked.
 */
public class Item {

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("active")
    private boolean active;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
