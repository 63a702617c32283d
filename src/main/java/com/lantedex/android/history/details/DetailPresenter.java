/*
 * Drives the history detail screen. It reads search parameters from the launch intent and asks
 * GetDeviceDataImpl for the history. When a non-empty result arrives, it stores the result, puts
 * speed and altitude sensors at the front and opens the map fragment. Each display method packs
 * the stored result into a Bundle and replaces the content of fragment_container. Empty results
 * and failures go to MainView.
 */
package com.lantedex.android.history.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lantedex.android.api.responses.GetHistoryResult;
import com.lantedex.android.history.Utilities.Constants;
import com.lantedex.android.history.fragment_graph.HistoryGraphFragment;
import com.lantedex.android.history.fragment_map.HistoryMapFragment;
import com.lantedex.android.history.fragment_route.HistoryDetailFragment;
import com.lantedex.android.history.fragment_statistics.HistoryStatisticsFragment;
import com.lantedex.android.models.HistoryItem;
import com.lantedex.android.models.HistorySensor;
import com.lantedex.android.utils.MainApplication;
import com.lantedex.android.utils.MyPreferenceManager;
import com.smartlocalizav2.R;

public class DetailPresenter implements DetailContract.DetailPresenter,
        DetailContract.GetNoticeIntractor.OnFinishedListener {

    private static final String TAG = "DetailPresenter";

    /**
     * Used to build the interactor and to read the speed and altitude labels.
     */
    private Context mContext;
    private DetailContract.MainView mainView;
    private FragmentManager fragmentManager;

    /**
     * Set only in onFinished for a non-empty result, so it is null until then and stays null after
     * a failure or empty reply.
     */
    private GetHistoryResult mGetHistoryResult;

    public DetailPresenter(Context context, DetailContract.MainView mMainView,
                           FragmentManager fm) {
        this.mContext = context;
        this.mainView = mMainView;
        fragmentManager = fm;
    }

    @Override
    public void getIntentExtras(Intent intent) {
        // A missing device id becomes 0 and missing strings become null; both are passed to the
        // request unchanged.
        int deviceID = intent.getIntExtra(Constants.DEVICE_ID, 0);
        String fromDate = intent.getStringExtra(Constants.FROM_DATE);
        String fromTime = intent.getStringExtra(Constants.FROM_TIME);
        String toDate = intent.getStringExtra(Constants.TO_DATE);
        String toTime = intent.getStringExtra(Constants.TO_TIME);

        getCustomDeviceData(deviceID, fromDate, fromTime, toDate, toTime);
    }

    @Override
    public void getCustomDeviceData(int deviceID, String fromDate, String fromTime, String toDate, String toTime) {
        // A new interactor is built per request with these parameters; its reply comes back to
        // this object's onFinished or onFailure.
        DetailContract.GetNoticeIntractor getDeviceDataIntractor = new GetDeviceDataImpl(mContext, deviceID, fromDate, fromTime, toDate, toTime);
        getDeviceDataIntractor.getHistoryResult(this);
    }

    @Override
    public boolean loadFragment(Fragment fragment) {
        //switching fragment
        if (fragment != null) {
            // commitAllowingStateLoss lets the swap run even after the activity saved its state,
            // which can happen when the network reply arrives late.
            fragmentManager
                    .beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .commitAllowingStateLoss();
            return true;
        }
        return false;
    }

    @Override
    public void displayGraphFragment() {

        // showSearchError does not return from this method, so the fragment is still built, here
        // with a null result argument.
        if (mGetHistoryResult == null)
            mainView.showSearchError();

        Bundle bundle = new Bundle();
        bundle.putSerializable(Constants.GET_HISTORY_RESULT, mGetHistoryResult);

        HistoryGraphFragment fragment = new HistoryGraphFragment();
        fragment.setArguments(bundle);
        loadFragment(fragment);
    }

    @Override
    public void displayMapFragment(HistoryItem historyItem) {

        if (mGetHistoryResult == null)
            mainView.showSearchError();

        Bundle bundle = new Bundle();
        bundle.putSerializable(Constants.GET_HISTORY_RESULT, mGetHistoryResult);
        // The selected item is null when opened from the navigation bar or after loading.
        bundle.putSerializable(Constants.HISTORY_ITEM, historyItem);

        HistoryMapFragment fragment = new HistoryMapFragment();
        fragment.setArguments(bundle);
        loadFragment(fragment);
    }

    @Override
    public void displayHistoryStatisticsFragment() {

        if (mGetHistoryResult == null)
            mainView.showSearchError();

        Bundle bundle = new Bundle();
        bundle.putSerializable(Constants.GET_HISTORY_RESULT, mGetHistoryResult);

        HistoryStatisticsFragment fragment = new HistoryStatisticsFragment();
        fragment.setArguments(bundle);
        loadFragment(fragment);
    }

    @Override
    public void displayDetailFragment() {

        if (mGetHistoryResult == null)
            mainView.showSearchError();

        Bundle bundle = new Bundle();
        bundle.putSerializable(Constants.GET_HISTORY_RESULT, mGetHistoryResult);

        HistoryDetailFragment fragment = new HistoryDetailFragment();
        fragment.setArguments(bundle);
        loadFragment(fragment);
    }

    @Override
    public void onFinished(GetHistoryResult getHistoryResult) {
        // A null body, which Retrofit gives for an unsuccessful response, is treated as no data
        // rather than as a network error.
        if (getHistoryResult == null) {
            Log.i(TAG, "GetHistoryResult is empty");
            mainView.showNoData();
        } else {
            // A result with no items also counts as no data.
            if (getHistoryResult.items.isEmpty()) {
                Log.i(TAG, "GetHistoryResult is empty");
                mainView.showNoData();
            } else {

                mGetHistoryResult = getHistoryResult;

                // Add Speed and Altitude as a Sensor
                MyPreferenceManager prefManager = MainApplication.get().getPrefManager();

                // Speed and altitude are added as sensors at positions 0 and 1, so they lead the
                // list. Each unit comes from preferences with a leading space.
                String speedString = mContext.getResources().getString(R.string.speed);
                HistorySensor speedSensor = new HistorySensor("speed", speedString, " " + prefManager.getUnitOfSpeed());
                mGetHistoryResult.sensors.add(0, speedSensor);

                String altitudeString = mContext.getResources().getString(R.string.altitude);
                HistorySensor altitudeSensor = new HistorySensor("altitude", altitudeString, " " + prefManager.getUnitOfAltitude());
                mGetHistoryResult.sensors.add(1, altitudeSensor);

                if (mGetHistoryResult == null)
                    mainView.showSearchError();

                // The first screen after a successful load is the map with no item selected.
                displayMapFragment(null);
            }
        }
    }

    @Override
    public void onFailure(Throwable t) {
        // Any transport failure is shown as a network problem.
        mainView.showInterentError();
    }
}
