/*
 * Compile-time feature switches, all false here, plus the demo server and login strings for the
 * GPS demo account.
 */
package com.lantedex.android.constants;

public class CustomFeatures {

    public static final boolean CUSTOM_DARRAK_GPS = false;
    public static final boolean CUSTOM_AUTOMONITORING_SK_FEATURE = false;

    /**
     * When true, this flag is meant to hide tasks.
     */
    public static final boolean HIDE_TASKS = false;

    public static final String DARAK_GPS_DEMO_GPS_SERVER = "203.0.113.10";
    public static final String DARAK_GPS_DEMO_USERNAME = "demo@demo-server.example";
    public static final String DARAK_GPS_DEMO_PASSWORD = "YOUR_DEMO_PASSWORD";
}
