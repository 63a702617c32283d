/*
 * Handles clicks from the Maps utility library's ClusterManager: tapping a cluster moves the
 * camera to fit all of its markers. The other three callbacks do nothing and leave marker taps to
 * default handling. Subclasses set the map field, which is only read here.
 */
package com.lantedex.android.utils;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.lantedex.android.models.MyClusterItem;

public abstract class MarkerClustering extends MapActivityHelper implements ClusterManager.OnClusterClickListener<MyClusterItem>,
        ClusterManager.OnClusterInfoWindowClickListener<MyClusterItem>,
        ClusterManager.OnClusterItemClickListener<MyClusterItem>,
        ClusterManager.OnClusterItemInfoWindowClickListener<MyClusterItem> {
    protected GoogleMap map;

    @Override
    public boolean onClusterClick(Cluster<MyClusterItem> cluster) {
        // Extends one bounding box over the position of every item in the tapped cluster.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (MyClusterItem item : cluster.getItems()) {
            builder.include(item.getPosition());
        }

        // Get the LatLngBounds
        final LatLngBounds bounds = builder.build();

        // Animate camera to the bounds
        try {
            // The 100 is padding in pixels around the bounds; this form of newLatLngBounds throws
            // if the map has no layout size yet, so errors are only printed.
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning true consumes the click, so the default cluster handling does not run.
        return true;
    }

    @Override
    public void onClusterInfoWindowClick(Cluster<MyClusterItem> cluster) {

    }

    @Override
    public boolean onClusterItemClick(MyClusterItem myClusterItem) {
        // Returning false lets the map run its default marker handling.
        return false;
    }

    @Override
    public void onClusterItemInfoWindowClick(MyClusterItem myClusterItem) {

    }
}
