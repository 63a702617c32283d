/*
 * Orders device items alphabetically by title, ignoring case, through one shared instance.
 */
package com.lantedex.android.adapters;

import com.lantedex.android.api.responses.GetDevicesItem;

import java.util.Comparator;

public final class DeviceTitleComparator implements Comparator {
    public static final DeviceTitleComparator INSTANCE = new DeviceTitleComparator();

    private DeviceTitleComparator() {}

    @Override
    public final int compare(Object o1, Object o2) {
        // Both arguments must be GetDevicesItem with non-null titles, otherwise the cast or call
        // throws.
        return ((GetDevicesItem)o1).title.compareToIgnoreCase(((GetDevicesItem)o2).title);
    }
}
