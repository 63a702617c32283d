package com.lantedex.android.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** android-maps-utils' clustering runs on the Google Maps stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ClusteringOnMapStandInTest {

    @Test
    public void fourNearItemsShowAsOneClusterMarkerBesideAFarItem() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SupportMapFragment fragment = new SupportMapFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(googleMap -> map[0] = googleMap);
        shadowOf(Looper.getMainLooper()).idle();

        ClusterManager<Item> clusterManager = new ClusterManager<>(activity, map[0]);
        for (int i = 0; i < 4; i++) clusterManager.addItem(new Item(-16.68 + i * 0.001, -49.25, "near"));
        clusterManager.addItem(new Item(48.85, 2.35, "far"));
        clusterManager.cluster();
        // rendering hops between background threads and the main looper (also with 10 ms delays)
        for (int i = 0; i < 300 && map[0].getMarkers().size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }

        assertEquals(2, map[0].getMarkers().size());
        assertEquals(1, map[0].getMarkers().stream().filter(m -> "far".equals(m.getTitle())).count());
    }

    static class Item implements ClusterItem {
        final LatLng position;
        final String title;
        Item(double lat, double lng, String title) { position = new LatLng(lat, lng); this.title = title; }

        @Override public LatLng getPosition() { return position; }
        @Override public String getTitle() { return title; }
        @Override public String getSnippet() { return null; }
    }
}
