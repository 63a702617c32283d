package com.lantedex.android.models;

import java.util.ArrayList;

/**
 * Gson model of one report set up on the server; also sent between screens as JSON.
 */
public class Report {
    public int id;
    public String title;
    /**
     * Id of the report's ReportType.
     */
    public int type;
    /**
     * e.g. "pdf", "html".
     */
    public String format;
    /**
     * Ids of the devices the report covers.
     */
    public ArrayList<Integer> devices;
    /**
     * Ids of the geofences the report covers.
     */
    public ArrayList<Integer> geofences;
    /**
     * Greater than 0 when the report is sent daily.
     */
    public int daily;
    /**
     * Greater than 0 when the report is sent weekly.
     */
    public int weekly;
}
