/*
 * Icon colour names for each state in OnlineStatus; engine and stopped both map to yellow.
 */
package com.lantedex.android.constants;

public class IconColorByActiveState {

    public static String ACTIVE = "green";
    public static String ENGINE = "yellow";
    public static String STOPPED = "yellow";
    public static String OFFLINE = "red";
}
