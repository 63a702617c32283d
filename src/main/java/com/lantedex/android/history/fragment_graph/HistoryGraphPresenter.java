/*
 * Turns a serialized history result into one chart series per sensor for the graph view. getBundle
 * checks the arguments, shows the host's progress indicator, flattens the coordinates of each
 * HistoryItem into mHistoryItemCoords and starts LoadGraphData. Its background step scans every
 * coordinate once per sensor, collecting matching readings with their timestamps, and builds date
 * labels and indexed chart entries from them. onPostExecute then passes the series, the history
 * result and the coordinate list to the view and hides the progress indicator. Progress calls only
 * take effect when the activity implements ProgressDisplay.
 */
package com.lantedex.android.history.fragment_graph;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.github.mikephil.charting.data.Entry;
import com.lantedex.android.api.responses.GetHistoryResult;
import com.lantedex.android.history.Utilities.Constants;
import com.lantedex.android.history.details.ProgressDisplay;
import com.lantedex.android.models.HistoryItem;
import com.lantedex.android.models.HistoryItemCoord;
import com.lantedex.android.models.HistorySensor;
import com.lantedex.android.models.HistorySensorData;
import com.lantedex.android.models.PrecalculatedGraphData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class HistoryGraphPresenter implements GraphContract.HistoryGraphPresenter {

    private static final String TAG = "HistoryGraphPresenter";
    private Activity mActivity;
    private Context mContext;
    private GraphContract.MainView mMainView;
    private GetHistoryResult mGetHistoryResult;
    private ArrayList<HistoryItemCoord> mHistoryItemCoords;

    /**
     * The view and activity are held for the presenter's lifetime, including while the background
     * task runs, because onPostExecute calls back into both.
     */
    public HistoryGraphPresenter(Context context, GraphContract.MainView mMainView, Activity activity) {
        this.mContext = context;
        this.mMainView = mMainView;
        this.mActivity = activity;
    }

    @Override
    public void getBundle(Bundle arguments, Intent intent) {
        // An empty bundle means there is no history to draw, so the error is reported before any
        // progress is shown.
        if(arguments.isEmpty()){
            mMainView.showSearchError();
            return;
        }

        this.showProgress();

        // getSerializable returns null when the key is absent, which is handled just below.
        mGetHistoryResult = (GetHistoryResult) arguments.getSerializable(Constants.GET_HISTORY_RESULT);
        if(mGetHistoryResult == null){
            mMainView.showSearchError();
            return;
        }

        ArrayList<HistoryItem> historyItems = mGetHistoryResult.items;


        // Flattens the coordinates in order: two items holding 3 and 2 coordinates give a list of
        // 5. This list is only passed on to displayGraph.
        mHistoryItemCoords = new ArrayList<>();
        for (HistoryItem historyItem : historyItems) {
            mHistoryItemCoords.addAll(historyItem.items);
        }


        // The task takes no parameters and reads mGetHistoryResult from the enclosing presenter
        // instead.
        new LoadGraphData().execute();
    }

    protected void showProgress() {
        Log.i(TAG,"SHOW");
        if(mActivity instanceof ProgressDisplay) {
            ((ProgressDisplay) mActivity).showProgress();
        }
    }

    protected void hideProgress() {
        if(mActivity instanceof ProgressDisplay) {
            ((ProgressDisplay) mActivity).hideProgress();
        }
    }

    /**
     * Only the result type is used; no progress updates are published.
     */
    class LoadGraphData extends AsyncTask<ArrayList<PrecalculatedGraphData>, ArrayList<PrecalculatedGraphData>, ArrayList<PrecalculatedGraphData>> {

        @SafeVarargs
        @Override
        public final ArrayList<PrecalculatedGraphData> doInBackground(ArrayList<PrecalculatedGraphData>... arrayLists) {



            // Builds its own flattened coordinate list, the same as the one made in getBundle, for
            // use on the background thread.
            ArrayList<HistoryItemCoord> historyItemCoords = new ArrayList<>();
            for (HistoryItem historyItem : mGetHistoryResult.items) {
                historyItemCoords.addAll(historyItem.items);
            }
            PrecalculatedGraphData precalculatedGraphData;
            ArrayList<PrecalculatedGraphData> precalculatedGraphDatas = new ArrayList<>();
            // Each sensor triggers a full scan of all coordinates and their readings, so the work
            // grows with sensors × coordinates × readings.
            for(HistorySensor historySensor : mGetHistoryResult.sensors){

                ArrayList<Float> sensorDataValues = new ArrayList<>();
                ArrayList<Long> sensorDataTimestamps = new ArrayList<>();

                for(HistoryItemCoord historyItemCoord : historyItemCoords){
                    if(historyItemCoord.sensors_data != null){
                        for(HistorySensorData historySensorData : historyItemCoord.sensors_data){
                            // A coordinate holding two readings with this sensor's id adds two
                            // points with the same timestamp.
                            if(historySensorData.id.equals(historySensor.id)){
                                sensorDataValues.add(historySensorData.value);
                                sensorDataTimestamps.add(historyItemCoord.getTimestamp());
                            }
                        }
                    }
                }

                precalculatedGraphData = new PrecalculatedGraphData();
                precalculatedGraphData.sensor_id = historySensor.id;
                precalculatedGraphData.sensorDataValues = sensorDataValues;
                precalculatedGraphData.sensorDataTimestamps = sensorDataTimestamps;



                ArrayList<String> xVals = new ArrayList<>();


                // A new formatter is made for each sensor, using the device's default locale; a
                // Long timestamp is formatted as epoch milliseconds.
                SimpleDateFormat dateFormat = new SimpleDateFormat( "dd-MM-yyyy - HH:mm", Locale.getDefault());

                // Runs from 0 up to the timestamp count, so there is one label per reading, in the
                // same order as the values.
                for(int i = 0; i != sensorDataTimestamps.size(); i++){
                    xVals.add(dateFormat.format(sensorDataTimestamps.get(i)));
                }
                precalculatedGraphData.xVals = xVals;


                ArrayList<Entry> yVals = new ArrayList<>();

                for (int i = 0; i != sensorDataTimestamps.size(); i++) {
                    // Pairs each value with its list position as the x index: the third reading
                    // becomes Entry(value, 2) and lines up with the third label in xVals.
                    yVals.add(new Entry(sensorDataValues.get(i), i));
                }
                precalculatedGraphData.yVals = yVals;

                // Sensors with no readings still get an entry with empty lists, so updateChart
                // finds a match for them and draws an empty chart.
                precalculatedGraphDatas.add(precalculatedGraphData);

            }
            return precalculatedGraphDatas;
        }

        @Override
        public void onPostExecute(ArrayList<PrecalculatedGraphData> precalculatedGraphData) {
            // Any non-null list is passed to the view, even an empty one, and the progress
            // indicator is hidden only after displayGraph returns.
            if(precalculatedGraphData != null) {
                mMainView.displayGraph(mGetHistoryResult, mHistoryItemCoords, precalculatedGraphData);
                hideProgress();
            }
            else{
                mActivity.finish();
                Log.i(TAG, "Error: precalculatedGraphData is empty");
            }
            super.onPostExecute(precalculatedGraphData);
        }
    }
}
