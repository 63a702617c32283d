package com.lantedex.android.testing;

import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The host's geocoder for a test (Robolectric's own keeps its answers per Geocoder object, and the
 * app makes a new one for each lookup): a reverse lookup answers the places the test has put, in
 * order, within about 50 m of the point.
 */
@Implements(Geocoder.class)
public class HostGeocoder {

    private static final List<Address> places = new ArrayList<>();
    /** Whether a lookup ran on the main thread. */
    public static volatile boolean onMainThread;

    public static void put(double latitude, double longitude, String line) {
        Address address = new Address(Locale.getDefault());
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        address.setAddressLine(0, line);
        places.add(address);
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        onMainThread |= Looper.myLooper() == Looper.getMainLooper();
        List<Address> found = new ArrayList<>();
        for (Address a : places) {
            if (found.size() < maxResults && Math.abs(a.getLatitude() - latitude) < 0.0005
                    && Math.abs(a.getLongitude() - longitude) < 0.0005) found.add(a);
        }
        return found;
    }

    @Resetter
    public static void reset() {
        places.clear();
        onMainThread = false;
    }
}
