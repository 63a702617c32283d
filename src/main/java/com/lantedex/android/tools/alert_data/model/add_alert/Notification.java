package com.lantedex.android.tools.alert_data.model.add_alert;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one notification channel of an alert: "sound", "push", "email", "sms" or
 * "webhook", in that order in the list.
 */
public class Notification {

    @SerializedName("name")
    private String name;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("active")
    private boolean active;
    /**
     * The text the channel needs (address, phone number, URL); "-" for a channel with no text.
     */
    @SerializedName("input")
    private String input;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getInput() {
        return input;
    }

    public void setInput(String input) {
        this.input = input;
    }
}
