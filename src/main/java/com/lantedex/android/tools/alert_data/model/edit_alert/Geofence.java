package com.lantedex.android.tools.alert_data.model.edit_alert;

import com.google.gson.annotations.SerializedName;

/**
 * A geofence the edited alert watches. Its id comes as text.
 */
public class Geofence {

    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }
}
