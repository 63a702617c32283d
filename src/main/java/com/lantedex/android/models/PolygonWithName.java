package com.lantedex.android.models;

import android.graphics.Paint;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;

/**
 * A geofence drawn on the map: its polygon and the marker that shows its name. Only these two
 * are kept; the paint, marker options and geofence it is built from are not read again.
 */
public class PolygonWithName {
    private final Polygon polygon;
    private final Marker marker;

    public PolygonWithName(Polygon polygon, Paint paint, MarkerOptions markerOptions, Marker marker, Geofence geofence) {
        this.polygon = polygon;
        this.marker = marker;
    }

    public Polygon getPolygon() {
        return polygon;
    }

    public Marker getMarker() {
        return marker;
    }
}
