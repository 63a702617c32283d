// Stand-in for the Google Maps SDK (the real one needs Google Play services, which this host,
// Robolectric, lacks). The map keeps what it is given (markers, polylines, the camera, the map
// type, the UI settings, the listeners) and calls the listeners itself. Its view, the FrameLayout
// of SupportMapFragment, draws no map (no polygons, no my-location layer): it holds the open info
// window, and a tap on it clicks the marker under the finger, a drag pans the camera. Camera
// animations end at once, on the next turn of the main loop.
package com.google.android.gms.maps;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps markers and polylines in lists in the order they were added and calls its listeners
 * directly, except that animateCamera puts its move on the main loop; markers come back to it
 * through MarkerOwner to be removed or to open their info window.
 */
public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    static final float MIN_ZOOM = 2;
    static final float MAX_ZOOM = 21;

    /** how far (dp) from a marker's point a tap still hits it */
    private static final int TAP_RADIUS_DP = 24;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnInfoWindowLongClickListener {
        void onInfoWindowLongClick(Marker marker);
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final Marker.Owner markerOwner = new MarkerOwner();
    private FrameLayout view;
    private int nextMarkerId;
    private int mapType = MAP_TYPE_NORMAL;
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), MIN_ZOOM);
    private Runnable animation;
    private CancelableCallback animationCallback;
    private Marker infoWindowMarker;
    private View infoWindow;
    private float downX;
    private float downY;
    private boolean dragging;

    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerClickListener markerClickListener;
    private OnMarkerDragListener markerDragListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnInfoWindowLongClickListener infoWindowLongClickListener;
    private OnCameraMoveStartedListener cameraMoveStartedListener;
    private OnCameraMoveListener cameraMoveListener;
    private OnCameraIdleListener cameraIdleListener;

    GoogleMap(FrameLayout view) {
        setView(view);
    }

    void setView(FrameLayout view) {
        this.view = view;
        infoWindowMarker = null;
        infoWindow = null;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onTouchEvent(event);
            }
        });
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextMarkerId++, options, markerOwner);
        markers.add(marker);
        return marker;
    }

    public final Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    public final Polygon addPolygon(PolygonOptions options) {
        return new Polygon(options);
    }

    public final void clear() {
        hideInfoWindow();
        markers.clear();
        polylines.clear();
    }

    /**
     * Stand-in only (for tests): the markers on the map, in the order they were added.
     */
    public final List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /**
     * Stand-in only (for tests): the lines on the map, in the order they were added.
     */
    public final List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    /**
     * Stand-in only: what a tap on the marker does (the map view calls it; tests may too). The
     * click listener comes first; unless it returns true, the camera moves to the marker and its
     * info window opens.
     */
    public final void clickMarker(Marker marker) {
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
            return;
        }
        animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        marker.showInfoWindow();
    }

    public final int getMapType() {
        return mapType;
    }

    public final void setMapType(int type) {
        mapType = type;
    }

    /**
     * Does nothing in this stub, so enabling always succeeds, even without a location permission,
     * and no location dot appears; the real SDK throws SecurityException when no location
     * permission has been granted.
     */
    public final void setMyLocationEnabled(boolean enabled) {
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    public final Projection getProjection() {
        int width = view.getWidth();
        int height = view.getHeight();
        return new Projection(camera, width, height, view.getResources().getDisplayMetrics().density);
    }

    public final void moveCamera(CameraUpdate update) {
        CameraPosition target = update.apply(getProjection());
        cancelAnimation();
        moveTo(target, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    public final void animateCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    /**
     * The move ends on the next turn of the main loop whatever the duration; a later move before
     * then cancels it.
     */
    public final void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        final CameraPosition target = update.apply(getProjection());
        cancelAnimation();
        animationCallback = callback;
        animation = new Runnable() {
            @Override
            public void run() {
                animation = null;
                animationCallback = null;
                moveTo(target, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
                if (callback != null) {
                    callback.onFinish();
                }
            }
        };
        handler.post(animation);
    }

    private void cancelAnimation() {
        if (animation != null) {
            handler.removeCallbacks(animation);
            animation = null;
            CancelableCallback callback = animationCallback;
            animationCallback = null;
            if (callback != null) {
                callback.onCancel();
            }
        }
    }

    private void moveTo(CameraPosition target, int reason) {
        if (cameraMoveStartedListener != null) {
            cameraMoveStartedListener.onCameraMoveStarted(reason);
        }
        camera = target;
        if (cameraMoveListener != null) {
            cameraMoveListener.onCameraMove();
        }
        if (cameraIdleListener != null) {
            cameraIdleListener.onCameraIdle();
        }
    }

    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /**
     * Kept only: markers here cannot be dragged.
     */
    public final void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public final void setOnInfoWindowLongClickListener(OnInfoWindowLongClickListener listener) {
        infoWindowLongClickListener = listener;
    }

    public final void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        cameraMoveStartedListener = listener;
    }

    public final void setOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListener = listener;
    }

    public final void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    /**
     * Opens the marker's info window: the adapter's window, else the adapter's contents, else the
     * title (and snippet) as text; none for a marker without a title and no adapter view. A click
     * on it goes to the info window click listener.
     */
    private void showInfoWindow(final Marker marker) {
        hideInfoWindow();
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (window == null) {
            if (marker.getTitle() == null) {
                return;
            }
            TextView text = new TextView(view.getContext());
            text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
            window = text;
        }
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        window.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (infoWindowLongClickListener != null) {
                    infoWindowLongClickListener.onInfoWindowLongClick(marker);
                }
                return true;
            }
        });
        // above the marker's point
        window.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        Point point = getProjection().toScreenLocation(marker.getPosition());
        window.setTranslationX(point.x - window.getMeasuredWidth() / 2f);
        window.setTranslationY(point.y - window.getMeasuredHeight());
        // The window is a live child view of the map view, while the real SDK draws the info
        // window as a static image. So views inside it can take touches of their own and change
        // after they are shown. Contents from getInfoContents also get no default frame around
        // them here, unlike in the real SDK.
        view.addView(window, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        infoWindowMarker = marker;
        infoWindow = window;
    }

    private void hideInfoWindow() {
        if (infoWindow != null) {
            view.removeView(infoWindow);
        }
        infoWindowMarker = null;
        infoWindow = null;
    }

    /**
     * A tap clicks the topmost visible marker within reach, or closes the info window; a drag
     * pans the camera (a gesture move).
     */
    private boolean onTouchEvent(MotionEvent event) {
        // Only a one-finger pan is handled: there is no pinch or double-tap zoom as on the real
        // map. A tap that misses every marker reaches no map click listener, because this stub has
        // none.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY)
                        < ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
                    return true;
                }
                if (!dragging) {
                    dragging = true;
                    cancelAnimation();
                    if (cameraMoveStartedListener != null) {
                        cameraMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_GESTURE);
                    }
                }
                Projection projection = getProjection();
                Point centre = projection.toScreenLocation(camera.target);
                centre.offset(Math.round(downX - event.getX()), Math.round(downY - event.getY()));
                camera = CameraPosition.fromLatLngZoom(projection.fromScreenLocation(centre), camera.zoom);
                downX = event.getX();
                downY = event.getY();
                if (cameraMoveListener != null) {
                    cameraMoveListener.onCameraMove();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    if (cameraIdleListener != null) {
                        cameraIdleListener.onCameraIdle();
                    }
                } else {
                    Marker hit = markerAt(event.getX(), event.getY());
                    if (hit != null) {
                        clickMarker(hit);
                    } else {
                        hideInfoWindow();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private Marker markerAt(float x, float y) {
        Projection projection = getProjection();
        // A tap hits a marker within this radius of its position, whatever the icon's size or
        // anchor, while the real map tests the tap against the drawn icon.
        float reach = TAP_RADIUS_DP * projection.density;
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (marker.isVisible()) {
                Point point = projection.toScreenLocation(marker.getPosition());
                if (Math.hypot(point.x - x, point.y - y) <= reach) {
                    return marker;
                }
            }
        }
        return null;
    }

    private class MarkerOwner implements Marker.Owner {
        @Override
        public void remove(Marker marker) {
            if (marker == infoWindowMarker) {
                hideInfoWindow();
            }
            markers.remove(marker);
        }

        @Override
        public void showInfoWindow(Marker marker) {
            GoogleMap.this.showInfoWindow(marker);
        }

        @Override
        public boolean isInfoWindowShown(Marker marker) {
            return marker == infoWindowMarker;
        }
    }
}
