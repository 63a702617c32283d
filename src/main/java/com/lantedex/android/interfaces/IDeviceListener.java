package com.lantedex.android.interfaces;

import java.util.ArrayList;

/**
 * Implemented by the screen that shows the devices on the map; the device lists call it when a
 * device is picked or shown/hidden.
 */
public interface IDeviceListener {

    void onDeviceSelected(int deviceId, boolean shouldShowMarker);

    void onDeviceChangeActive(int deviceId, boolean shouldShowMarker);

    void onDeviceChangeActive(ArrayList<Integer> deviceIds, boolean shouldShowMarker);
}
