package com.lantedex.android.models;

import java.io.Serializable;

/**
 * One sensor's reading at a history point; id matches a HistorySensor's id.
 */
public class HistorySensorData implements Serializable {
    public String id;
    public float value;
}
