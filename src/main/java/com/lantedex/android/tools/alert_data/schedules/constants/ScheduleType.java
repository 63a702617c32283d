/*
 * Defines three integer codes for schedule types: TOP, NORMAL and LEFT.
 */
package com.lantedex.android.tools.alert_data.schedules.constants;

/**
 * Different schedule types.
 */

public class ScheduleType {
    public static final int TOP = 1;
    public static final int NORMAL = 2;
    public static final int LEFT = 3;
}
