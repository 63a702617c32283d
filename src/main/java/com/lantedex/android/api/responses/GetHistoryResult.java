package com.lantedex.android.api.responses;

import com.lantedex.android.models.HistoryItem;
import com.lantedex.android.models.HistoryItemClass;
import com.lantedex.android.models.HistoryItemImage;
import com.lantedex.android.models.HistorySensor;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Gson model of a device's history between two times: its stretches, the sensors they hold
 * readings for, the names and images of the stretch kinds, and totals as display text.
 * Serializable so the whole result can go into fragment arguments.
 */
public class GetHistoryResult implements Serializable {
    public ArrayList<HistoryItem> items;
    public ArrayList<HistorySensor> sensors;
    public ArrayList<HistoryItemClass> item_class;
    public ArrayList<HistoryItemImage> images;
    public DeviceInfo device;
    public String distance_sum;
    public String top_speed;
    public String move_duration;
    public String stop_duration;
    public String fuel_consumption;

    /**
     * The device the history belongs to.
     */
    public static class DeviceInfo implements Serializable {
        public String name;
    }
}
