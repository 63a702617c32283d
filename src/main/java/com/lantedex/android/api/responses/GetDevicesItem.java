package com.lantedex.android.api.responses;

import com.lantedex.android.models.Device;

import java.util.ArrayList;

/**
 * Gson model of one group of devices; the devices call returns a JSON array of these.
 */
public class GetDevicesItem {
    public String title;
    public ArrayList<Device> items;

    public GetDevicesItem() {
    }

    /**
     * Copies the group with a list of its own, so removing devices from the copy leaves the
     * original's list whole. The devices themselves are shared.
     */
    public GetDevicesItem(GetDevicesItem other) {
        this.title = other.title;
        this.items = new ArrayList<>(other.items);
    }
}
