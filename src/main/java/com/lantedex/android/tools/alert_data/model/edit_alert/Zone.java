package com.lantedex.android.tools.alert_data.model.edit_alert;

import com.google.gson.annotations.SerializedName;

/**
 * A geofence of the edited alert's zone setting. Its id comes as text.
 */
public class Zone {

    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }
}
