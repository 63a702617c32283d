package com.lantedex.android.models;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * Gson model of one geofence on the map.
 */
public class Geofence {
    public int id;
    /**
     * 1 when the geofence is drawn.
     */
    public int active;
    public String name;
    /**
     * "#rrggbb".
     */
    public String polygon_color;
    /**
     * Text holding a JSON array of {"lat":..,"lng":..} points.
     */
    public String coordinates;
    /**
     * The points of coordinates, filled by the map screen.
     */
    public ArrayList<LatLng> coordinatesList;
}
