package com.lantedex.android.tools.alert_data.model.edit_alert;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the command the edited alert sends: its type, "1" when it is active, and the
 * saved values of its parameters (each null when the command has no such parameter).
 */
public class Command {

    @SerializedName("type")
    private String type;
    @SerializedName("active")
    private String active;
    @SerializedName("timezone")
    private String timezone;
    @SerializedName("index")
    private String index;
    @SerializedName("phone")
    private String phone;
    @SerializedName("data")
    private String data;
    @SerializedName("frequency")
    private String frequency;

    public String getType() {
        return type;
    }

    public String getActive() {
        return active;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getIndex() {
        return index;
    }

    public String getPhone() {
        return phone;
    }

    public String getData() {
        return data;
    }

    public String getFrequency() {
        return frequency;
    }
}
