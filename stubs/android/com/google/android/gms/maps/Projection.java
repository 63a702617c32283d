// Stand-in for the Google Maps SDK (the real one needs Google Play services, which this host,
// Robolectric, lacks): maps the camera to the map view with a plain Web-Mercator projection.
// At zoom z the whole world is 256 * 2^z dp wide, the camera target sits at the view's centre.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private static final double WORLD_DP_AT_ZOOM_0 = 256;

    final CameraPosition camera;
    final int width;
    final int height;
    final float density;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.density = density;
    }

    public Point toScreenLocation(LatLng location) {
        double scale = worldSize(camera.zoom);
        double x = (x(location) - x(camera.target)) * scale + width / 2.0;
        double y = (y(location) - y(camera.target)) * scale + height / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double scale = worldSize(camera.zoom);
        return toLatLng(x(camera.target) + (point.x - width / 2.0) / scale,
                y(camera.target) + (point.y - height / 2.0) / scale);
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(new LatLngBounds(
                fromScreenLocation(new Point(0, height)), fromScreenLocation(new Point(width, 0))));
    }

    /**
     * The camera that shows the bounds as large as they fit inside the view less the padding
     * (px) on each side.
     */
    CameraPosition fit(LatLngBounds bounds, int padding) {
        if (width == 0 || height == 0) {
            throw new IllegalStateException("The map view has no size yet (not laid out)");
        }
        double west = x(bounds.southwest);
        double east = x(bounds.northeast);
        if (east < west) {
            east += 1;
        }
        double north = y(bounds.northeast);
        double south = y(bounds.southwest);
        double scale = Math.min(Math.max(1, width - 2 * padding) / (east - west),
                Math.max(1, height - 2 * padding) / (south - north));
        float zoom = (float) (Math.log(scale / (WORLD_DP_AT_ZOOM_0 * density)) / Math.log(2));
        return CameraPosition.fromLatLngZoom(toLatLng((west + east) / 2, (north + south) / 2), zoom);
    }

    /** px per world width */
    private double worldSize(float zoom) {
        return WORLD_DP_AT_ZOOM_0 * density * Math.pow(2, zoom);
    }

    /** 0 at 180 W, 1 at 180 E */
    private static double x(LatLng location) {
        return (location.longitude + 180) / 360;
    }

    /** 0 at the top of the map (about 85 N), 1 at its bottom */
    private static double y(LatLng location) {
        double sin = Math.sin(Math.toRadians(location.latitude));
        sin = Math.max(-0.9999, Math.min(0.9999, sin));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static LatLng toLatLng(double x, double y) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }
}
