package com.lantedex.android.models;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Gson model of one recorded point of a device's history.
 */
public class HistoryItemCoord implements Serializable {
    public String lat;
    public String lng;
    /**
     * "yyyy-MM-dd HH:mm:ss", in the phone's time zone.
     */
    public String raw_time;
    public int altitude;
    public int speed;
    public ArrayList<HistorySensorData> sensors_data;

    /**
     * raw_time in epoch milliseconds, or 0 when it cannot be read.
     */
    public long getTimestamp() {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(raw_time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
