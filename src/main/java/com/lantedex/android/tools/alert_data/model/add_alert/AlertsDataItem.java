package com.lantedex.android.tools.alert_data.model.add_alert;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of what the alert form offers: devices, alert types, geofences, notification
 * channels and the week's schedule slots. Gson fills each list as an ArrayList.
 */
public class AlertsDataItem {

    @SerializedName("devices")
    private List<Device> devices;
    @SerializedName("types")
    private List<Type> types;
    @SerializedName("geofences")
    private List<Geofence> geofences;
    @SerializedName("notifications")
    private List<Notification> notifications;
    @SerializedName("schedules")
    private List<Schedule> schedules;

    public List<Device> getDevices() {
        return devices;
    }

    public List<Type> getTypes() {
        return types;
    }

    public List<Geofence> getGeofences() {
        return geofences;
    }

    public List<Notification> getNotifications() {
        return notifications;
    }

    public List<Schedule> getSchedules() {
        return schedules;
    }
}
