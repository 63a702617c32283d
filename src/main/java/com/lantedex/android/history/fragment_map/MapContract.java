/*
 * Pairs the map fragment with its presenter: the fragment calls the presenter, and the presenter
 * answers through MainView, in the order getBundleData, startInitMap, initMap, getPolylineOptions,
 * setPolylineOptions.
 */
package com.lantedex.android.history.fragment_map;

import android.os.Bundle;

import com.google.android.gms.maps.model.PolylineOptions;
import com.lantedex.android.api.responses.GetHistoryResult;
import com.lantedex.android.models.HistoryItem;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.util.GeoPoint;

public interface MapContract {

    interface HistoryMapPresenter {

        void getBundleData(Bundle bundle);

        void startInitMap();

        void getPolylineOptions(List<GeoPoint> geoPoints);
    }

    interface MainView {
        void showSearchError();

        /**
         * lastItem may be null; then all coordinates are framed instead of one item being drawn.
         */
        void initMap(ArrayList<HistoryItem> items, GetHistoryResult getHistoryResult, HistoryItem lastItem);

        void setPolylineOptions(PolylineOptions polylineOptions);
    }
}
