package com.lantedex.android.tools.alert_data.model.edit_alert;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the edited alert's notification channels; a channel it does not use may be null.
 */
public class EditNotifications {

    @SerializedName("sound")
    private Channel sound;
    @SerializedName("push")
    private Channel push;
    @SerializedName("email")
    private Channel email;
    @SerializedName("sms")
    private Channel sms;
    @SerializedName("webhook")
    private Channel webhook;

    public Channel getSound() {
        return sound;
    }

    public Channel getPush() {
        return push;
    }

    public Channel getEmail() {
        return email;
    }

    public Channel getSms() {
        return sms;
    }

    public Channel getWebhook() {
        return webhook;
    }

    /**
     * One channel: active is "1" when it is on; input is the address, phone number or URL of the
     * channels that take one.
     */
    public static class Channel {

        @SerializedName("active")
        private String active;
        @SerializedName("input")
        private String input;

        public String isActive() {
            return active;
        }

        public String getInput() {
            return input;
        }
    }
}
