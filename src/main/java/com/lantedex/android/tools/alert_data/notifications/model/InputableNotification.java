/*
 * Adds an "input" string to the inherited active flag; Gson reads and writes it under the JSON key
 * "input". Email, SMS and webhook settings extend it.
 */
package com.lantedex.android.tools.alert_data.notifications.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class InputableNotification extends Notification {
    @Expose
    @SerializedName("input")
    private String mInput;

    public String getInput() {
        return mInput;
    }

    public void setInput(String input) {
        mInput = input;
    }
}
