// Stand-in for the Google Maps SDK (the real one needs Google Play services, which this host,
// Robolectric, lacks): a camera move made by CameraUpdateFactory, worked out against the map's
// current camera and view size when the map applies it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Move {
        CameraPosition from(Projection current);
    }

    private final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }

    CameraPosition apply(Projection current) {
        CameraPosition next = move.from(current);
        float zoom = Math.max(GoogleMap.MIN_ZOOM, Math.min(GoogleMap.MAX_ZOOM, next.zoom));
        return zoom == next.zoom ? next : CameraPosition.fromLatLngZoom(next.target, zoom);
    }
}
