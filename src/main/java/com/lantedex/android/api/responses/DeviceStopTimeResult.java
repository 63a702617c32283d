package com.lantedex.android.api.responses;

/**
 * Gson model of how long a device has stood still, as display text.
 */
public class DeviceStopTimeResult {
    public String time;
}
