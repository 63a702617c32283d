/*
 * Shows a history summary and a line chart of one sensor at a time. onCreateView inflates the
 * layout and hands the fragment's arguments to a new HistoryGraphPresenter, which later calls back
 * displayGraph or showSearchError. displayGraph fills the summary text views, keeps the
 * precalculated series, loads the sensors into a spinner and sets up chart gestures and zoom
 * buttons. Selecting a spinner item calls updateChart, which finds the series whose sensor_id
 * matches the chosen sensor and redraws the chart from it. displayGraph and updateChart reach
 * every view through mView, so it must be set before the presenter calls back.
 */
package com.lantedex.android.history.fragment_graph;

import android.icu.text.SimpleDateFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.lantedex.android.api.responses.GetHistoryResult;
import com.lantedex.android.models.HistoryItemCoord;
import com.lantedex.android.models.HistorySensor;
import com.lantedex.android.models.PrecalculatedGraphData;
import com.smartlocalizav2.R;

import java.util.ArrayList;

public class HistoryGraphFragment extends Fragment implements GraphContract.MainView  {

    private View mView;
    private ArrayList<PrecalculatedGraphData> precalculatedGraphDatas;
    private GetHistoryResult mGetHistoryResult;


    @Override
    public View onCreateView( final LayoutInflater inflater,
                              ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns this view and the framework attaches
        // it to the container itself.
        View returnView = inflater.inflate(R.layout.fragment_history_graph, container, false);
        inflater.inflate(R.layout.fragment_history_graph1, container, false);
        // Assigned before the presenter is created, because a callback from the presenter may look
        // up views through mView.
        mView = returnView;
        ButterKnife.bind(this, returnView);
        // getBundle runs synchronously: on empty arguments or a missing history result it calls
        // showSearchError at once, finishing the activity while the view is still being created;
        // otherwise displayGraph arrives later, after the background task finishes.
        new HistoryGraphPresenter(getContext(),this, getActivity()).getBundle(getArguments(), getActivity().getIntent());


        return mView;
    }

    @Override
    public void displayGraph(GetHistoryResult mGetHistoryResult, ArrayList<HistoryItemCoord> mHistoryItemCoords, ArrayList<PrecalculatedGraphData> precalculatedGraphDatas) {

        // The summary is filled straight from the passed result, before any chart work.
        setupSummaryWindow(mGetHistoryResult);

        this.mGetHistoryResult = mGetHistoryResult;
        // Kept in a field because updateChart, called from the spinner listener after this point,
        // searches this list for the selected sensor's series.
        this.precalculatedGraphDatas = precalculatedGraphDatas;
        final Spinner spinner = mView.findViewById(R.id.dataSpinner);
        if(getActivity() != null) {

            // ArrayAdapter shows each HistorySensor using its toString. If the fragment is no
            // longer attached, no adapter is set, the spinner stays empty and no chart is ever
            // drawn.
            spinner.setAdapter(new ArrayAdapter<>(getContext(), R.layout.spinner_item, mGetHistoryResult.sensors));
        }
        final LineChart lineChart = mView.findViewById(R.id.chart);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected( AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // The cast holds because the adapter above was built from
                // mGetHistoryResult.sensors.
                HistorySensor historySensor = (HistorySensor) spinner.getItemAtPosition(position);
                updateChart(lineChart, historySensor);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        lineChart.setGridBackgroundColor(0xFFF5F5F5);
        lineChart.setDrawGridBackground(true);

        // An empty description keeps the chart from drawing any description text.
        lineChart.setDescription("");

        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        lineChart.setPinchZoom(true); // if disabled, scaling can be done on x- and y-axis separately

        mView.findViewById(R.id.chart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        // Both buttons step the zoom of the same chart instance captured above, alongside the
        // pinch and drag gestures enabled earlier.
        mView.findViewById(R.id.graph_zoom_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lineChart.zoomIn();
            }
        });
        mView.findViewById(R.id.graph_zoom_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lineChart.zoomOut();
            }
        });
    }

    private SimpleDateFormat dateFormat = new SimpleDateFormat( "dd-MM-yyyy - HH:mm");

    /**
     * Copies five summary fields of the history result into their text views, one field per view.
     */
    private void setupSummaryWindow(GetHistoryResult mGetHistoryResult) {
        ((TextView)mView.findViewById(R.id.tvDistanceSum)).setText(mGetHistoryResult.distance_sum);
        ((TextView)mView.findViewById(R.id.tvTopSpeed)).setText(mGetHistoryResult.top_speed);
        ((TextView)mView.findViewById(R.id.tvMoveDuration)).setText(mGetHistoryResult.move_duration);
        ((TextView)mView.findViewById(R.id.tvStopDuration)).setText(mGetHistoryResult.stop_duration);
        ((TextView)mView.findViewById(R.id.tvFuelConsumption)).setText(mGetHistoryResult.fuel_consumption);
    }

    @Override
    public void showSearchError() {

        // The toast is shown first and the host activity is then finished, since there is no
        // history to display.
        Toast.makeText(getContext(), getContext().getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
        getActivity().finish();

    }

    /**
     * Looks up the selected sensor's series by a linear scan; if several entries share the sensor
     * id the last one wins. When the list is null or nothing matches, the method returns without
     * touching the chart, so the previously drawn sensor stays on screen.
     */
    public void updateChart(LineChart lineChart, final HistorySensor historySensor){


        PrecalculatedGraphData requestedGraphData = null;

        if(precalculatedGraphDatas != null) {
            for (PrecalculatedGraphData precalculatedGraphData : precalculatedGraphDatas) {
                // Entries without a sensor_id are skipped so equals is never called on null.
                if (precalculatedGraphData.sensor_id != null) {
                    if (precalculatedGraphData.sensor_id.equals(historySensor.id)) {
                        requestedGraphData = precalculatedGraphData;
                    }
                }
            }
        }


        if(requestedGraphData != null) {


            // Clearing first drops the previous sensor's data before the chart is restyled and
            // refilled.
            lineChart.clear();
            // Taps no longer highlight values, and the grid background enabled in displayGraph is
            // switched off again for every redraw.
            lineChart.setHighlightPerTapEnabled(false);
            lineChart.getLegend().setEnabled(false);
            lineChart.setDrawGridBackground(false);
            lineChart.setGridBackgroundColor(0xFFF5F5F5);



            YAxis leftYAxis = lineChart.getAxisLeft();
            leftYAxis.setStartAtZero(false);
            // Labels are rounded to the nearest integer and followed by the sensor's sufix: a
            // value of 12.6 with sufix "V" is shown as "13V".
            leftYAxis.setValueFormatter(new YAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, YAxis yAxis) {
                    return String.valueOf(Math.round(value)) + historySensor.sufix;
                }
            });
            YAxis rightYAxis = lineChart.getAxisRight();
            // Only the left axis is shown, so every value label comes from the formatter above.
            rightYAxis.setEnabled(false);

            lineChart.getAxisLeft().setTextColor(0xFFB2B2B2);
            lineChart.getXAxis().setTextColor(0xFFB2B2B2);
            lineChart.getXAxis().setGridColor(0xFFEAEAEA);
            lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

            lineChart.getAxisLeft().setGridColor(0xFFEAEAEA);

            lineChart.getAxisLeft().setLabelCount(4,true);
            // Pins the bottom of the axis at 0; with setLabelCount(4, true) exactly four labels
            // are spread evenly from 0 up to the axis maximum.
            lineChart.getAxisLeft().setAxisMinValue(0);




            // The entries in yVals carry x indexes that point into xVals, so entry i is drawn at
            // the timestamp label in position i.
            LineDataSet set1 = new LineDataSet(requestedGraphData.yVals, historySensor.name);
            set1.setColor(0xFF9E9E9E);
            set1.setDrawCircles(false);

            set1.setLineWidth(1.0f);

            set1.setDrawValues(false);
            set1.setFillAlpha(100);

            set1.setFillColor(0xFFDDDDDD);
            set1.setDrawFilled(true);

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1); // add the datasets

            // create a data object with the datasets
            LineData data = new LineData(requestedGraphData.xVals, dataSets);
            //set data
            lineChart.setData(data);

        }
    }
}
