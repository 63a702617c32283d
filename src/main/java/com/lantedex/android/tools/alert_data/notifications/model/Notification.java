/*
 * Base channel setting holding one Gson-mapped "active" flag, which starts false, so JSON without
 * that key leaves it false.
 */
package com.lantedex.android.tools.alert_data.notifications.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class Notification {
    @Expose
    @SerializedName("active")
    boolean mActive = false;

    public boolean isActive() {
        return mActive;
    }

    public void setActive(boolean active) {
        mActive = active;
    }
}
