package com.lantedex.android.models;

/**
 * One tile of the map's dashboard grid: its title, its image and the screen it opens.
 */
public class DashboardItem {
    public int titleResId;
    public int resId;
    public Class activityClass;

    public DashboardItem(int titleResId, int resId, Class activityClass) {
        this.titleResId = titleResId;
        this.resId = resId;
        this.activityClass = activityClass;
    }
}
