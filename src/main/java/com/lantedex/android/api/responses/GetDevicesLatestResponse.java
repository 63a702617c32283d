package com.lantedex.android.api.responses;

import com.lantedex.android.models.Device;

import java.util.ArrayList;

/**
 * Gson model of the devices that changed since a given time, with the server time to ask from
 * next.
 */
public class GetDevicesLatestResponse {
    public long time;
    public ArrayList<Device> items;
}
