/*
 * String codes for service types measured by odometer, engine hours or days.
 */
package com.lantedex.android.constants;

public class ServiceType {
    public static final String ODOMETER = "odometer";
    public static final String ENGINE_HOURS = "engine_hours";
    public static final String DAYS = "days";
}
