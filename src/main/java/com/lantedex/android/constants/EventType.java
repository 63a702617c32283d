/*
 * String codes for event kinds: entering or leaving a zone, custom, driver and overspeed events.
 */
package com.lantedex.android.constants;

public class EventType {

    public static final String ZONE_IN = "zone_in";
    public static final String ZONE_OUT = "zone_out";
    public static final String CUSTOM = "custom";
    public static final String DRIVER = "driver";
    public static final String OVERSPEED = "overspeed";
}
