/*
 * Orders device items by title, ignoring case, through one shared comparator.
 */
package com.lantedex.android;

import com.lantedex.android.api.responses.GetDevicesItem;

import java.util.Comparator;

public final class DeviceTitleComparator implements Comparator {
    public static final DeviceTitleComparator INSTANCE = new DeviceTitleComparator();

    private DeviceTitleComparator() {
    }

    @Override
    public final int compare(final Object a, final Object b) {
        // Both arguments are cast to GetDevicesItem; for example "alpha" sorts before "Beta".
        return ((GetDevicesItem) a).title.compareToIgnoreCase(
                ((GetDevicesItem) b).title);
    }
}
