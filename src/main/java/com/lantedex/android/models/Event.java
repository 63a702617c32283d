package com.lantedex.android.models;

/**
 * Gson model of one event; also sent between screens as JSON.
 */
public class Event {
    public int id;
    public int device_id;
    public String device_name;
    /**
     * The event's message.
     */
    public String name;
    public String detail;
    /**
     * "zone_in", "zone_out", "driver", "custom", "overspeed", ...
     */
    public String type;
    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    public String time;
    /**
     * Filled by the app from the coordinates when the server sends none.
     */
    public String address;
    public Double latitude;
    public Double longitude;
    public Integer altitude;
    public Integer speed;

    /**
     * True when the device name or the message contains the query, which callers pass in lower
     * case.
     */
    public boolean fitForFilter(String lowerCaseQuery) {
        return (device_name != null && device_name.toLowerCase().contains(lowerCaseQuery))
                || (name != null && name.toLowerCase().contains(lowerCaseQuery));
    }
}
