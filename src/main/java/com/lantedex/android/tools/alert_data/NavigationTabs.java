/*
 * Defines six distinct tab values, 0 to 5, with notifications at 4 and command at 5 despite their
 * declaration order.
 */
package com.lantedex.android.tools.alert_data;

public class NavigationTabs {

    /**
     * POSITIONS AND IDS
     **/
    public static final int TAB_DEVICES = 0;
    public static final int TAB_TYPE = 1;
    public static final int TAB_GEOFENCING = 2;
    public static final int TAB_SCHEDULE = 3;
    public static final int TAB_COMMAND = 5;
    public static final int TAB_NOTIFICATIONS = 4;

}
