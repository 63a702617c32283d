/*
 * Reads the history passed in the fragment arguments, hands it to the view for drawing, and builds
 * the styled polyline the view asks for. getBundleData must run first, since startInitMap does
 * nothing while the history result is null. getBundleData also shows the activity's progress
 * display, which startInitMap hides only after initMap, and through it setPolylineOptions, has
 * returned. Progress calls reach the activity only if it implements ProgressDisplay.
 */
package com.lantedex.android.history.fragment_map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.lantedex.android.api.responses.GetHistoryResult;
import com.lantedex.android.history.Utilities.Constants;
import com.lantedex.android.history.details.ProgressDisplay;
import com.lantedex.android.models.HistoryItem;

import java.util.List;

import org.osmdroid.util.GeoPoint;

public class HistoryMapPresenter implements MapContract.HistoryMapPresenter {

    public static final String TAG = "HistoryMapPresenter";

    private Context mContext;
    private MapContract.MainView mMainView;

    Activity mActivity;
    private GetHistoryResult mGetHistoryResult;
    private HistoryItem mHistoryItem;

    public HistoryMapPresenter(Context context, MapContract.MainView mainView, Activity activity) {
        this.mContext = context;
        this.mMainView = mainView;
        this.mActivity = activity;
    }

    @Override
    public void getBundleData(Bundle bundle) {
        // Progress is shown before the checks, so on the error paths it is not hidden here.
        showProgress();

        if (bundle == null) {
            mMainView.showSearchError();
            return;
        }
        // Both values are read from the fragment arguments; HISTORY_ITEM holds the selected item, which may
        // be null and then means "show everything".
        mGetHistoryResult = (GetHistoryResult) bundle.getSerializable(Constants.GET_HISTORY_RESULT);
        mHistoryItem = (HistoryItem) bundle.getSerializable(Constants.HISTORY_ITEM);
        if (mGetHistoryResult == null) {
            mMainView.showSearchError();
        }
    }

    @Override
    public void startInitMap() {
        // Nothing to draw when the result was missing; progress then stays shown.
        if (mGetHistoryResult == null) {
            return;
        }
        mMainView.initMap(mGetHistoryResult.items, mGetHistoryResult, mHistoryItem);
        hideProgress();
    }

    @Override
    public void getPolylineOptions(List<GeoPoint> geoPoints) {
        PolylineOptions polylineOptions = new PolylineOptions();
        // The same colour as the selected driving route in the fragment.
        polylineOptions.color(Color.parseColor("#819afc"));

        float dip;
        if (mContext != null) {
            // Converts 3 dp to pixels, e.g. 6.0 at density 2.
            dip = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    3f,
                    mContext.getResources().getDisplayMetrics());
            Log.i(TAG, dip + "");
            polylineOptions.width(dip);
        } else {
            // With no context the width falls to 0 and the activity is asked to finish; the points
            // are still added and passed to the view.
            dip = 0;
            Log.i(TAG, dip + "");
            mActivity.finish();
        }

        polylineOptions.width(dip);

        for (GeoPoint point : geoPoints) {
            // Copied in list order, which initMap has already sorted oldest first.
            polylineOptions.add(new LatLng(
                    point.getLatitude(),
                    point.getLongitude()));
        }

        mMainView.setPolylineOptions(polylineOptions);
    }

    protected void showProgress() {
        if (mActivity instanceof ProgressDisplay) {
            ((ProgressDisplay) mActivity).showProgress();
        }
    }

    protected void hideProgress() {
        if (mActivity instanceof ProgressDisplay) {
            ((ProgressDisplay) mActivity).hideProgress();
        }
    }
}
