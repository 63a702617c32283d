package com.lantedex.android.models;

import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;

/**
 * One sensor's readings over a history, ready for the chart: values with their times, and the
 * chart's labels and entries built from them.
 */
public class PrecalculatedGraphData {
    public String sensor_id;
    public ArrayList<Float> sensorDataValues;
    public ArrayList<Long> sensorDataTimestamps;
    public ArrayList<String> xVals;
    public ArrayList<Entry> yVals;
}
