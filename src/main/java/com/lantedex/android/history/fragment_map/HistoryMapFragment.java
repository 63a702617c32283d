/*
 * Draws a location history on a Google map: the fragment reads its arguments through a presenter,
 * waits for the map, and then lets the presenter call initMap. That method frames the camera on
 * all points or draws the selected item, collects every coordinate in time order and hands the
 * points back to the presenter. The presenter returns a styled polyline through
 * setPolylineOptions, which draws it and starts image loads for per-item markers. The map field,
 * the history result and the marker counters are shared across these callbacks, so initMap must
 * run before setPolylineOptions and handlePreparedMarkers.
 */
package com.lantedex.android.history.fragment_map;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.lantedex.android.api.responses.GetHistoryResult;
import com.lantedex.android.models.HistoryItem;
import com.lantedex.android.models.HistoryItemClass;
import com.lantedex.android.models.HistoryItemCoord;
import com.lantedex.android.utils.Utils;
import com.smartlocalizav2.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.osmdroid.util.GeoPoint;

/**
 * Mostra informações do histórico em modo mapa
 */
public class HistoryMapFragment extends Fragment implements MapContract.MainView, OnMapReadyCallback {

    /**
     * Wait before asking the presenter to draw; the drawing then waits for the map as well, since
     * initMap and setPolylineOptions use map without a null check.
     */
    private static final long DELAY_MS = 500;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history_map, container, false);

        // The presenter gets this fragment as its view, so its later calls land in
        // showSearchError, initMap and setPolylineOptions.
        mHistoryMapPresenter = new HistoryMapPresenter(getContext(), this, getActivity());
        // Reads the history result before any drawing; when the arguments or the result are
        // missing, showSearchError closes the activity.
        mHistoryMapPresenter.getBundleData(getArguments());

        // The cast needs R.id.map in the inflated layout to be a SupportMapFragment.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);

        // This first request answers in onMapReady, which only sets the starting camera; the
        // drawing is started by the second request below.
        mapFragment.getMapAsync(this);

        // The delayed start also waits for the map, so initMap never runs with map still null.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A second request for the same map; startInitMap calls initMap directly, so the
                // whole drawing chain runs inside this callback.
                mapFragment.getMapAsync(googleMap -> {
                    map = googleMap;
                    mHistoryMapPresenter.startInitMap();
                });
            }
        }, DELAY_MS);

        return view;
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        map = googleMap;
        // Fixed starting view at zoom 4; every branch of initMap later moves the camera to the
        // history itself.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(-16.6799, -49.2550), 4f));
    }

    private static final String TAG = "HistoryMapFragment";
    /**
     * Set by either map callback and read by initMap, setPolylineOptions and
     * handlePreparedMarkers.
     */
    private GoogleMap map;
    private PolylineOptions mPolylineOptions;
    /**
     * Filled by the image targets of prepareMarkers and drawn all at once in
     * handlePreparedMarkers.
     */
    private ArrayList<MarkerOptions> mMarkers;
    private GetHistoryResult mGetHistoryResult;
    private HistoryMapPresenter mHistoryMapPresenter;

    /**
     * Counts onBitmapLoaded calls since prepareMarkers reset it, including those whose marker
     * could not be built; being static, it is shared by every instance of this fragment.
     */
    private static int markersPrepared;
    /**
     * Side of the marker box in pixels, 25 dp, e.g. 50 px at density 2.
     */
    private int mMarkerSize;
    // image loads not answered yet, plus one while prepareMarkers is still starting them; Picasso
    // holds targets only weakly, so they are kept here until then
    private int markersPending;
    private final ArrayList<Target> mTargets = new ArrayList<>();

    private void setMap() {
    }


    @Override
    public void showSearchError() {
        // Called by the presenter when the arguments or the history result are missing; finishing
        // the activity also closes this fragment.
        Toast.makeText(getContext(), getContext().getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
        getActivity().finish();
    }

    @Override
    public void initMap(ArrayList<HistoryItem> items, GetHistoryResult getHistoryResult, HistoryItem lastItem) {

        // Kept for prepareMarkers, which reads items and images from it once the polyline comes
        // back.
        mGetHistoryResult = getHistoryResult;
        final ArrayList<HistoryItemClass> itemClasses = getHistoryResult.item_class;
        final ArrayList<HistoryItemCoord> coords = new ArrayList<>();

        // Flattens every item's coordinates into one list, used both for the camera bounds and for
        // the time-ordered polyline.
        for (HistoryItem item : items) {
            coords.addAll(item.items);
        }
        // No selected item: the camera is fitted to every coordinate; the posted runnable runs
        // after this method has sorted coords, which does not change the bounds.
        if (lastItem == null) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (HistoryItemCoord coord : coords) {
                        builder.include(
                                new LatLng(
                                        Double.valueOf(coord.lat),
                                        Double.valueOf(coord.lng)));
                    }
                    // The padding of 10 is in pixels.
                    map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 10));
                }
            });
        } else {
            // Only the exact hint "Driving" gets a route line; any other hint gets a single pin.
            String lastItemHint = lastItem.getHint(itemClasses);

            if (lastItemHint.equals("Driving")) {

                PolylineOptions polylineOptions = new PolylineOptions();
                polylineOptions.color(Color.parseColor("#819afc"));
                polylineOptions.width(Utils.dpToPx(getContext(), 3));

                LatLngBounds.Builder builder = new LatLngBounds.Builder();

                for (HistoryItemCoord coord : lastItem.items) {
                    LatLng pos = new LatLng(
                            Double.valueOf(coord.lat),
                            Double.valueOf(coord.lng));

                    polylineOptions.add(pos);
                    builder.include(pos);
                }

                map.addPolyline(polylineOptions);

                // The camera move waits 100 ms after the line is added; its padding is 5 dp
                // converted to pixels.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(),
                                Utils.dpToPx(getContext(), 5)));
                    }
                }, 100);
            } else {
                // Other items are shown by their first coordinate only, at zoom 14, so the item
                // needs at least one coordinate.
                LatLng position = new LatLng(
                        Double.valueOf(lastItem.items.get(0).lat),
                        Double.valueOf(lastItem.items.get(0).lng));

                map.animateCamera(CameraUpdateFactory.newCameraPosition(
                        CameraPosition.fromLatLngZoom(position, 14f)));

                // The cast needs ruler_marker to be a bitmap resource; the icon is scaled to a 15
                // dp square.
                Bitmap bitmap = ((BitmapDrawable) getResources()
                        .getDrawable(R.drawable.ruler_marker)).getBitmap();

                MarkerOptions marker = new MarkerOptions();
                marker.position(position);
                marker.icon(BitmapDescriptorFactory.fromBitmap(
                        Bitmap.createScaledBitmap(
                                bitmap, Utils.dpToPx(getContext(), 15), Utils.dpToPx(getContext(), 15), true)));
                map.addMarker(marker);
            }

        }

        // Puts later timestamps first (returns 1 when o2 is later); the ascending sort that
        // follows sets the order the polyline uses.
        Collections.sort(coords, new Comparator<HistoryItemCoord>() {
            @Override
            public int compare(HistoryItemCoord o1, HistoryItemCoord o2) {
                long t1 = o1.getTimestamp();
                long t2 = o2.getTimestamp();
                if (t2 > t1) {
                    return 1;
                } else if (t1 > t2) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });

        final ArrayList<GeoPoint> geoPoints = new ArrayList<>();

        // Oldest first, so the polyline runs forward in time.
        Collections.sort(coords, new Comparator<HistoryItemCoord>() {
            @Override
            public int compare(HistoryItemCoord o1, HistoryItemCoord o2) {
                if (o1.getTimestamp() == o2.getTimestamp()) return 0;
                return o1.getTimestamp() < o2.getTimestamp() ? -1 : 1;
            }
        });

        // coords must hold at least one point, since the first timestamp is read before the loop.
        long prevTimestamp = coords.get(0).getTimestamp();
        int i = 0;

        // skip points that repeat the previous point's timestamp
        for (HistoryItemCoord coord : coords) {
            // i == 0 keeps the first point even though prevTimestamp already equals it; e.g.
            // timestamps 10, 10, 12 give two points, for the first 10 and for 12.
            if (i == 0 || (i > 0 && prevTimestamp != coord.getTimestamp())) {
                geoPoints.add(new GeoPoint(
                        Double.parseDouble(coord.lat),
                        Double.parseDouble(coord.lng)));
            }

            prevTimestamp = coord.getTimestamp();
            i++;
        }

        // The presenter turns the points into PolylineOptions and calls setPolylineOptions back
        // before this returns.
        mHistoryMapPresenter.getPolylineOptions(geoPoints);
    }

    @Override
    public void setPolylineOptions(PolylineOptions polylineOptions) {
        mPolylineOptions = polylineOptions;
        // Draws the full history line; markers are added separately, once their images have
        // answered.
        map.addPolyline(mPolylineOptions);

        prepareMarkers();
    }

    /**
     * Loads one image marker per item whose status is not 1 and adds them all once every load has
     * answered.
     */
    private void prepareMarkers() {

        mMarkers = new ArrayList<>();

        markersPrepared = 0;
        // Starting at 1 keeps callbacks from reaching zero before the loop has started every load;
        // e.g. two items with images go 1, 2, 3, the closing decrement leaves 2, and the second
        // answer calls handlePreparedMarkers.
        markersPending = 1;

        if (getContext() != null) {
            mMarkerSize = Utils.dpToPx(getContext(), 25);
        }

        for (int i = 0; i < mGetHistoryResult.items.size(); i++) {

            final HistoryItem historyItem = mGetHistoryResult.items.get(i);

            // Items with status 1 get no marker.
            if (historyItem.status == 1) {
                continue;
            }

            final Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    try {

                        float bitmapWidth = bitmap.getWidth();
                        float bitmapHeight = bitmap.getHeight();

                        float scaleWidth = mMarkerSize / bitmapWidth;
                        float scaleHeight = mMarkerSize / bitmapHeight;

                        // Fits the image's aspect ratio into the marker box: with mMarkerSize 50
                        // and a 100 x 200 image the scales are 0.5 and 0.25, so scale is 0.25 and
                        // the icon ends up 25 x 50, drawn from the 50 x 50 square made just below.
                        float scale = Math.min(scaleWidth, scaleHeight);

                        Bitmap scaledMockup =
                                Bitmap.createScaledBitmap(
                                        bitmap, mMarkerSize, mMarkerSize, true);

                        MarkerOptions marker = new MarkerOptions();
                        // Placed at the item's first coordinate; if this or the scaling throws,
                        // the error is only printed and no marker is added for the item.
                        marker.position(new LatLng(
                                Float.valueOf(historyItem.items.get(0).lat),
                                Float.valueOf(historyItem.items.get(0).lng)));
                        marker.icon(BitmapDescriptorFactory.fromBitmap(
                                Bitmap.createScaledBitmap(
                                        scaledMockup, (int) (bitmapWidth * scale), (int) (bitmapHeight * scale), true)));

                        mMarkers.add(marker);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Counted even when building the marker threw, so handlePreparedMarkers can
                    // see the gap against mMarkers.size().
                    markersPrepared += 1;

                    if (--markersPending == 0)
                        handlePreparedMarkers();
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    // A failed load still counts as an answer, so one bad image does not keep the
                    // other markers off the map; it is not counted in markersPrepared.
                    if (--markersPending == 0)
                        handlePreparedMarkers();
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };

            // Only items with a non-empty image URL start a load and add to markersPending; the
            // rest are skipped without changing the count.
            if (!historyItem.getImageUrl(mGetHistoryResult.images).equals("")) {
                markersPending += 1;
                mTargets.add(target);
                Picasso.get().load(historyItem.getImageUrl(mGetHistoryResult.images)).into(target);
            }
        }
        // Drops the starting 1; when no load was started, this call draws the empty marker list at
        // once.
        if (--markersPending == 0)
            handlePreparedMarkers();

    }

    /**
     * Runs when markersPending reaches zero after prepareMarkers and adds every marker built so
     * far to the map at once.
     */
    public void handlePreparedMarkers() {

        // A gap means some loaded images could not be turned into markers; it is only logged and
        // drawing goes on.
        if (markersPrepared != mMarkers.size()) {
            Log.d(TAG, "handlePreparedMarkers: failed to download all markers!" +
                    ", markersPrepared=" + markersPrepared + ", mMarkers.size()=" + mMarkers.size());
        }

        for (MarkerOptions marker : mMarkers) {
            map.addMarker(marker);
        }

        Log.d(TAG, "onPostExecute: icons downloaded and added to map, total markers: " + mMarkers.size());
    }

}
