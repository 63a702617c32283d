/*
 * Shows a tracked device's history for a chosen time range and draws it as a sensor chart and a
 * point list. The user picks today, yesterday, the last 7 or 30 days, or a custom from/to range;
 * each choice fills the from_date/from_time/to_date/to_time strings and calls makeRequest.
 * makeRequest fetches the history through Retrofit, cancelling any request still pending. On
 * success it stores the result, prepends speed and altitude sensors, flattens and sorts the
 * coordinate points, and precomputes one chart series per sensor. StatsExpandableAdapter then
 * renders two fixed groups, a line chart switched by a sensor spinner through updateChart and a
 * point list whose clicks reach onItemClick, all reading the fields the last successful response
 * filled.
 */
package com.lantedex.android.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.Gson;
import com.lantedex.android.adapters.AwesomeAdapter;
import com.lantedex.android.adapters.ItemHistoryAdapter;
import com.lantedex.android.api.API;
import com.lantedex.android.api.responses.GetHistoryResult;
import com.lantedex.android.history.Utilities.Constants;
import com.lantedex.android.history.fragment_graph.CustomMarkerView;
import com.lantedex.android.history.fragment_statistics.ItemDialogFragment;
import com.lantedex.android.models.HistoryItem;
import com.lantedex.android.models.HistoryItemCoord;
import com.lantedex.android.models.HistorySensor;
import com.lantedex.android.models.HistorySensorData;
import com.lantedex.android.models.PrecalculatedGraphData;
import com.lantedex.android.utils.DataSaver;
import com.lantedex.android.utils.LanguageHelper;
import com.lantedex.android.utils.MainApplication;
import com.lantedex.android.utils.MyPreferenceManager;
import com.smartlocalizav2.R;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements ItemHistoryAdapter.ItemPositionClickListener so a tapped row in the point list can
 * open a detail dialog for the matching entry of historyItemCoords.
 */
public class HistoryFragment extends Fragment implements ItemHistoryAdapter.ItemPositionClickListener{

    /**
     * Log tag taken from the runtime class name, so a subclass would log under its own name.
     */
    private final String TAG = getClass().getSimpleName();
//------ request primitives
    private Call<GetHistoryResult> call;
    /**
     * Read once when the fragment object is constructed; supplies the selected device id and the
     * speed and altitude unit suffixes used when the sensors are built.
     */
    MyPreferenceManager prefs = MainApplication.get().getPrefManager();

    /**
     * Request parameters sent to the API: dates are "yyyy-MM-dd" and times are "HH:mm", written
     * either by changeInterval or by the custom-range search button before makeRequest runs.
     */
    String from_date, to_date, from_time, to_time;
    /**
     * Last successful non-empty response; both adapters read its device, sensors, images and
     * item_class, so it must be set before any list or chart view is drawn.
     */
    GetHistoryResult getHistoryResult;
//------ request primitives end

    @BindView(R.id.toDate)
    TextView toDateTextView;
    /**
     * Shows the custom range start and is also parsed back with dateFormat when the search button
     * is pressed, so its text must stay in that format.
     */
    @BindView(R.id.fromDate)
    TextView fromDateTextView;

    /**
     * Visible from view creation until a response arrives, and shown again at the start of every
     * request.
     */
    @BindView(R.id.loadingLayout)
    RelativeLayout loadingLayout;
    /**
     * Shown and brought to the front when a successful response contains no items.
     */
    @BindView(R.id.noDataLayout)
    RelativeLayout noDataLayout;
    /**
     * Holds the expandable statistics list; made visible once a response with items arrives.
     */
    @BindView(R.id.rel)
    LinearLayout contentLayout;

    /**
     * The "interval" tab; tapping it toggles fromToLayout instead of sending a request.
     */
    @BindView(R.id.actualDateLabel)
    TextView intervalLabel;
    @BindView(R.id.monthLabel)
    TextView monthLabel;
    @BindView(R.id.weekLabel)
    TextView weekLabel;
    @BindView(R.id.todayLabel)
    TextView todayLabel;
    @BindView(R.id.yesterdyaLabel)
    TextView yesterdyaLabel;
    /**
     * Container for the custom from/to pickers and search button; hidden whenever a fixed interval
     * is chosen.
     */
    @BindView(R.id.fromToLayout)
    FrameLayout fromToLayout;
    @BindView(R.id.startSearch)
    View startSearch;


    /**
     * Expandable list with exactly two groups, chart and point list, supplied by
     * StatsExpandableAdapter.
     */
    @BindView(R.id.stats_list)
    ExpandableListView stats_list;

    /**
     * Row adapter over the response's HistoryItem list; its array is replaced on each successful
     * response.
     */
    AwesomeAdapter<HistoryItem> historyLogAdapter;
    /**
     * Shared by the custom range text views for both display and parsing, so the text written by a
     * picker can always be parsed back with the same pattern.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy - HH:mm");
    ArrayList<HistoryItem> historyItems;
    /**
     * Every coordinate point of every HistoryItem, flattened and sorted by ascending timestamp;
     * the point list and onItemClick index into this same list.
     */
    ArrayList<HistoryItemCoord> historyItemCoords;
    /**
     * One entry per sensor in getHistoryResult.sensors, built right after each response so
     * updateChart only has to look a series up.
     */
    ArrayList<PrecalculatedGraphData> precalculatedGraphDatas;

    /**
     * Inflates and binds the layout, showing the loading view until the first response hides it.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.history_fragment_layout, container, false);
        ButterKnife.bind(this, v);

        loadingLayout.setVisibility(View.VISIBLE);

        return v;
    }

    /**
     * Installs the adapters once the bound views exist, before onStart sends the first request.
     */
    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        setAdapter();
    }

    /**
     * Listeners are attached before the default TODAY interval is selected; that selection sends
     * the first request, which makeRequest only sends when the fragment is visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        setOnClickListeners();
        changeInterval(Intervals.TODAY);
    }

    /**
     * Wires the interval tabs and the custom range pickers, but only while the fragment is
     * visible; otherwise nothing is attached and a debug line is logged.
     */
    private void setOnClickListeners(){
        if(isVisible()){
            todayLabel.setOnClickListener(view -> changeInterval(Intervals.TODAY));
            yesterdyaLabel.setOnClickListener(view -> changeInterval(Intervals.YESTERDAY));
            weekLabel.setOnClickListener(view -> changeInterval(Intervals.WEEK));
            monthLabel.setOnClickListener(view -> changeInterval(Intervals.MONTH));
            intervalLabel.setOnClickListener(view -> changeInterval(Intervals.INTERVAL));

            // Default custom range start is today at 00:00:00, taken from the current time with
            // hour, minute and second cleared.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);

            fromDateTextView.setText(dateFormat.format(cal.getTime()));
            // Opens a 24-hour date-time picker seeded with the date currently shown; a chosen date
            // is formatted back into the text view, and unparseable text only prints a stack trace
            // so the picker is not shown.
            fromDateTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        new SlideDateTimePicker.Builder(getChildFragmentManager())
                                .setListener(new SlideDateTimeListener() {

                                    @Override
                                    public void onDateTimeSet(Date date) {
                                        fromDateTextView.setText(dateFormat.format(date));
                                    }
                                })
                                .setInitialDate(dateFormat.parse(fromDateTextView.getText().toString()))
                                .setIs24HourTime(true)
                                .build()
                                .show();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            });

            // The same Calendar is reused, so the default end keeps today's date and only moves
            // the time to 23:45.
            cal.set(Calendar.HOUR_OF_DAY, 23);
            cal.set(Calendar.MINUTE, 45);
            cal.set(Calendar.SECOND, 0);
            toDateTextView.setText(dateFormat.format(cal.getTime()));
            // Same picker flow as the start field, seeded from and writing back to the end text
            // view.
            toDateTextView.setOnClickListener(view -> {
                try {
                    new SlideDateTimePicker.Builder(getChildFragmentManager())
                            .setListener(new SlideDateTimeListener() {

                                @Override
                                public void onDateTimeSet(Date date) {
                                    toDateTextView.setText(dateFormat.format(date));
                                }
                            })
                            .setInitialDate(dateFormat.parse(toDateTextView.getText().toString()))
                            .setIs24HourTime(true)
                            .build()
                            .show();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            });

            // Converts both displayed dates from the "dd-MM-yyyy - HH:mm" display pattern into the
            // API's separate date and time strings, then sends the request; a shown time of 07:30
            // becomes from_time "07:30" and the day becomes "yyyy-MM-dd".
            startSearch.setOnClickListener(view -> {
                Date fromDate = null;
                try {
                    fromDate = dateFormat.parse(fromDateTextView.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                from_date = new SimpleDateFormat("yyyy-MM-dd").format(fromDate);
                from_time = new SimpleDateFormat("HH:mm").format(fromDate);

                Date toDate = null;
                try {
                    toDate = dateFormat.parse(toDateTextView.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                to_date = new SimpleDateFormat("yyyy-MM-dd").format(toDate);
                to_time = new SimpleDateFormat("HH:mm").format(toDate);
                makeRequest();
            });

        } else Log.d(TAG, "fragment not visible!");
    }

    /**
     * Builds the row adapter for history items and attaches the two-group statistics adapter,
     * opening the chart group at once.
     */
    private void setAdapter() {

        historyLogAdapter = new AwesomeAdapter<HistoryItem>(getContext()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are inflated only when no recycled view is passed in; otherwise the
                // recycled view is refilled.
                if(convertView == null) convertView = getLayoutInflater().inflate(R.layout.adapter_historylog, null);
                HistoryItem item = getItem(position);

                ((TextView) convertView.findViewById(R.id.device_name)).setText(getHistoryResult.device.name);

                TextView dateTextView = convertView.findViewById(R.id.date);
                String rawDateText = item.raw_time;
                String date;
                // Only "Driving" and "Parked" rows append the item's show value in parentheses, so
                // raw_time "R" with show "S" is displayed as "R (S)"; every other hint shows
                // raw_time alone.
                if(item.getHint(getHistoryResult.item_class).equals("Driving") || item.getHint(getHistoryResult.item_class).equals("Parked")){
                    date = rawDateText + " (" + item.show + ")";
                }else date = rawDateText;

                dateTextView.setText(date);
                ((TextView) convertView.findViewById(R.id.hint)).setText(item.getHint(getHistoryResult.item_class));
                // The icon URL is resolved from the response's images for this item and loaded
                // asynchronously by Picasso into the row's image view.
                Picasso.get().load(item.getImageUrl(getHistoryResult.images)).into((ImageView) convertView.findViewById(R.id.icon));

                return convertView;
            }
        };

        // Group 0 is the chart, so expanding it makes the chart child the one drawn first.
        stats_list.setAdapter(new StatsExpandableAdapter());
        stats_list.expandGroup(0);
    }

    /**
     * Fixed two-group adapter with one child per group: group 0 is the sensor chart and group 1
     * the coordinate point list; group and child objects are null and ids are 0 because views are
     * built directly from the fragment's fields.
     */
    public class StatsExpandableAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return 2;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Reuses the recycled header view and only changes its title, icon and arrow; the arrow
         * points up while the group is expanded and down while it is collapsed.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            if(convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.adapter_expandable_parent_history_fragment, null);
            }

            String title = "";
            int iconResId = 0;

            if(groupPosition == 0) {
                title = getString(R.string.statisticsGraph);
                iconResId = R.drawable.graph_icon;

            }else if(groupPosition == 1){
                title = getString(R.string.dataLog);
                iconResId = R.drawable.blue_sandwich_icon;
            }

            ((TextView) convertView.findViewById(R.id.title)).setText(title);
            ((ImageView) convertView.findViewById(R.id.icon)).setImageResource(iconResId);

            ((ImageView) convertView.findViewById(R.id.expand_indicator)).setImageResource(isExpanded? R.drawable.expandable_group_arrow_up:R.drawable.expandable_group_arrow_down);
            return convertView;
        }

        /**
         * Child views are inflated fresh on every call, ignoring convertView, so each redraw
         * rebuilds the spinner, chart and list from the current response data.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            if(groupPosition == 0) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.adapter_historystats_graph, null);

                Spinner spinner = convertView.findViewById(R.id.dataSpinner);

                // Spinner items are the response sensors, with speed and altitude at positions 0
                // and 1 as prepended in makeRequest; selecting one redraws the chart for that
                // sensor.
                spinner.setAdapter(new ArrayAdapter<HistorySensor>(getActivity(), R.layout.spinner_item, getHistoryResult.sensors));
                final CustomMarkerView mv = new CustomMarkerView(getContext(), R.layout.custom_marker_view_layout);
                final LineChart mChart = convertView.findViewById(R.id.chart);

                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        HistorySensor historySensor = (HistorySensor) spinner.getItemAtPosition(position);
                        updateChart(mChart, historySensor);
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });

                // getContext can be null once the fragment is detached, so the colour lookup is
                // skipped and only logged in that case.
                if(getContext() != null)
                    mChart.setGridBackgroundColor(ContextCompat.getColor(getContext(),R.color.blueDark));
                else
                    Log.d(TAG, "getChildView: getContext() == null");
                mChart.setDrawGridBackground(true);
                mChart.setDescription("");
                mChart.setTouchEnabled(true);
                mChart.setDragEnabled(true);
                mChart.setScaleEnabled(true);
                mChart.setPinchZoom(true);

                // The marker view is what the chart shows for a highlighted point.
                mChart.setMarkerView(mv);

                // Draws the first sensor, speed, immediately.
                updateChart(convertView.findViewById(R.id.chart), getHistoryResult.sensors.get(0));

                // Tapping the chart resets any zoom or pan back to the full data range.
                convertView.findViewById(R.id.chart).setOnClickListener(view -> ((LineChart) view).fitScreen());

                convertView.findViewById(R.id.graph_zoom_in).setOnClickListener(view -> mChart.zoomIn());

                convertView.findViewById(R.id.graph_zoom_out).setOnClickListener(view -> mChart.zoomOut());

            } else if(groupPosition == 1) {
                // The point list is built over historyItemCoords, with the sensor definitions
                // passed to the adapter as a JSON string.
                convertView = getActivity().getLayoutInflater().inflate(R.layout.adapter_historyitemcoord, parent, false);

                RecyclerView rv = convertView.findViewById(R.id.item_list);
                if(getContext() != null){
                    ItemHistoryAdapter adapter = new ItemHistoryAdapter(getContext(), historyItemCoords,
                            new Gson().toJson(getHistoryResult.sensors));
                    // Row clicks report an index into the sorted historyItemCoords, which
                    // onItemClick uses directly.
                    adapter.setItemClickLiistener((final int position) -> {
                        onItemClick(position);
                    });
                    rv.setLayoutManager(new LinearLayoutManager(getContext()));
                    rv.setItemAnimator(new DefaultItemAnimator());
                    rv.setAdapter(adapter);
                } else Log.e(TAG, "getView: item == null");
            }

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }

    /**
     * Finds the precomputed series whose sensor_id equals the sensor's id; the loop does not stop
     * early, so with duplicate ids the last match wins, and when nothing matches the chart is left
     * as it was.
     */
    public void updateChart(LineChart chart, HistorySensor historySensor) {

        PrecalculatedGraphData graphData = null;
        for (PrecalculatedGraphData g : precalculatedGraphDatas
                ) {
            if (g.sensor_id.equals(historySensor.id)) {
                graphData = g;
            }
        }

        if (graphData != null) {

            // Clears the previous series before restyling so switching sensors never mixes data.
            chart.clear();
            chart.setHighlightPerTapEnabled(false);
            Legend l = chart.getLegend();
            l.setEnabled(false);
            chart.setDrawGridBackground(false);
            chart.setGridBackgroundColor(0xFFF5F5F5);

            {   // // Y-Axis Style //
                YAxis lAxis = chart.getAxisLeft();
                lAxis.setStartAtZero(false);
                // Y labels are rounded to whole numbers and followed by the sensor's suffix, so
                // 12.6 with suffix " km/h" shows "13 km/h".
                lAxis.setValueFormatter(new YAxisValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, YAxis yAxis) {
                        return String.valueOf(Math.round(value)) + historySensor.sufix;
                    }
                });
            }

            {   // // X-Axis Style // Y-Axis Style //
                chart.getAxisRight().setEnabled(false);
                chart.getAxisLeft().setTextColor(0xFFB2B2B2);
                chart.getXAxis().setTextColor(0xFFB2B2B2);
                chart.getXAxis().setGridColor(0xFFEAEAEA);
                chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
                chart.getAxisLeft().setGridColor(0xFFEAEAEA);
                // Forces exactly four evenly spaced left-axis labels, starting from 0.
                chart.getAxisLeft().setLabelCount(4, true);
                chart.getAxisLeft().setAxisMinValue(0);
            }

            // create a dataset and give it a type
            LineDataSet set1 = new LineDataSet(graphData.yVals, historySensor.name);
            set1.setColor(0xFF9E9E9E);
            set1.setDrawCircles(false);
            set1.setLineWidth(1f);
            set1.setDrawValues(false);

            set1.setFillAlpha(100);
            set1.setFillColor(0xFFDDDDDD);
            set1.setDrawFilled(true);

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1); // add the datasets

            // create a data object with the datasets
            LineData data = new LineData(graphData.xVals, dataSets);

            // set data
            chart.setData(data);
        }
    }

    /**
     * Resets every tab's style, highlights the chosen one and fills the request range; fixed
     * ranges always run from 00:00 on the start date to 23:59 on the end date and send a request
     * at once.
     */
    private void changeInterval(HistoryFragment.Intervals intervalNumber){
        dissableAllIntervalButtons(intervalNumber);
        switch (intervalNumber){
            case TODAY: {
                todayLabel.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blueDark));
                todayLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.white1));
                // TODAY uses the current date for both ends, giving one full day.
                to_date = new SimpleDateFormat("yyyy-MM-dd").format(new Date().getTime());
                from_date = new SimpleDateFormat("yyyy-MM-dd").format(new Date().getTime());
                from_time = "00:00";
                to_time = "23:59";
                Log.d("historyInterval", from_date + " " + from_time + " - " + to_date + " " + to_time);
                makeRequest();
                break;
            }
            case YESTERDAY: {
                yesterdyaLabel.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blueDark));
                yesterdyaLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.white1));
                // Two separate Calendars are each moved back one day, so both ends land on
                // yesterday's date.
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DATE, -1);
                to_date = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
                c = Calendar.getInstance();
                c.add(Calendar.DATE, -1);
                from_date = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
                from_time = "00:00";
                to_time = "23:59";
                Log.d("historyInterval", from_date + " " + from_time + " - " + to_date + " " + to_time);
                makeRequest();
                break;
            }
            case WEEK: {
                weekLabel.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blueDark));
                weekLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.white1));
                to_date = new SimpleDateFormat("yyyy-MM-dd").format(new Date().getTime());
                // WEEK starts seven days before today and ends today, so the range covers eight
                // calendar dates.
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DATE, -7);
                from_date = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
                from_time = "00:00";
                to_time = "23:59";
                Log.d("historyInterval", from_date + " " + from_time + " - " + to_date + " " + to_time);
                makeRequest();
                break;
            }
            case MONTH: {
                monthLabel.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blueDark));
                monthLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.white1));
                to_date = new SimpleDateFormat("yyyy-MM-dd").format(new Date().getTime());
                // MONTH subtracts 30 days instead of one calendar month, so its length never
                // depends on the month.
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DATE, -30);
                from_date = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
                from_time = "00:00";
                to_time = "23:59";
                Log.d("historyInterval", from_date + " " + from_time + " - " + to_date + " " + to_time);
                makeRequest();
                break;
            }
            // INTERVAL sends no request; it only toggles the custom range panel, and the search
            // button inside it sends the request.
            case INTERVAL:
                intervalLabel.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blueDark));
                intervalLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.white1));
                if(fromToLayout.getVisibility() == View.VISIBLE)
                    fromToLayout.setVisibility(View.GONE);
                else fromToLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Returns all five tabs to the unselected colours; the custom range panel is hidden unless
     * INTERVAL is the tab being chosen, which lets changeInterval toggle it.
     */
    private void dissableAllIntervalButtons(HistoryFragment.Intervals exceptButton){
        todayLabel.setBackgroundColor(Color.TRANSPARENT);
        todayLabel.setTextColor(ContextCompat.getColor(getContext(), android.R.color.tertiary_text_dark));
        yesterdyaLabel.setBackgroundColor(Color.TRANSPARENT);
        yesterdyaLabel.setTextColor(ContextCompat.getColor(getContext(), android.R.color.tertiary_text_dark));
        weekLabel.setBackgroundColor(Color.TRANSPARENT);
        weekLabel.setTextColor(ContextCompat.getColor(getContext(), android.R.color.tertiary_text_dark));
        monthLabel.setBackgroundColor(Color.TRANSPARENT);
        monthLabel.setTextColor(ContextCompat.getColor(getContext(), android.R.color.tertiary_text_dark));
        intervalLabel.setBackgroundColor(Color.TRANSPARENT);
        intervalLabel.setTextColor(ContextCompat.getColor(getContext(), android.R.color.tertiary_text_dark));
        if(exceptButton!=Intervals.INTERVAL) fromToLayout.setVisibility(View.GONE);
    }

    /**
     * The five tabs; only INTERVAL depends on user-chosen dates.
     */
    public enum Intervals{
        TODAY, YESTERDAY, WEEK, MONTH, INTERVAL
    }


    /**
     * Sends the history request for the current range and selected device, only while the fragment
     * is visible; otherwise it does nothing.
     */
    private void makeRequest(){
        if(isVisible()){
            loadingLayout.setVisibility(View.VISIBLE);
            // An earlier call that was already enqueued counts as executed, so it is cancelled
            // here and its late result cannot overwrite the new one; onFailure then sees
            // isCanceled and skips the network toast.
            if(call!=null){
                if(call.isExecuted()) call.cancel();
            }
            // Arguments are the stored api_key, the app language, the selected device id and the
            // four range strings, followed by a false flag.
            call = API.get(getActivity()).getHistory(
                    (String) DataSaver.getInstance(getActivity()).load("api_key"),
                    LanguageHelper.getLanguage(getActivity()),
                    prefs.getSelectedDeviceID(),
                    from_date,
                    from_time,
                    to_date,
                    to_time,
                    false
            );

            call.enqueue(new Callback<GetHistoryResult>() {
                @Override
                public void onResponse(Call<GetHistoryResult> call, Response<GetHistoryResult> response) {
                    Log.d(TAG, "onResponse: ");
                    // The fragment may have left the screen while the request was pending, so all
                    // view work is skipped and only a debug line is logged.
                    if(isVisible()){
                        if (response.isSuccessful()) {
                            GetHistoryResult result = response.body();
                            if(result == null) {
                                Log.d(TAG, "onResponse: result=null");
                                loadingLayout.setVisibility(View.GONE);
                                Toast.makeText(getContext(), getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                            }else{
                                // An empty items list is treated as "no data"; the stored result
                                // and precomputed series stay as they were from the last non-empty
                                // response.
                                if(result.items.size()!=0){
                                    loadingLayout.setVisibility(View.INVISIBLE);
                                    contentLayout.setVisibility(View.VISIBLE);
                                    noDataLayout.setVisibility(View.GONE);
                                    historyItems = result.items;
                                    getHistoryResult = result;
                                    historyLogAdapter.setArray(getHistoryResult.items);

                                    //--adding sensors
                                    if(getHistoryResult.sensors == null)
                                        getHistoryResult.sensors = new ArrayList<>();
                                    // Speed and altitude are inserted at positions 0 and 1 ahead
                                    // of any server sensors, with the user's unit as a
                                    // space-prefixed suffix; the result object is new on each
                                    // response, so they are never added twice.
                                    getHistoryResult.sensors.add(0, new HistorySensor("speed", getResources().getString(R.string.speed), " " + prefs.getUnitOfSpeed()));
                                    getHistoryResult.sensors.add(1, new HistorySensor("altitude", getResources().getString(R.string.altitude), " " + prefs.getUnitOfAltitude()));

                                    historyItemCoords = new ArrayList<>();
                                    for (HistoryItem historyItem: getHistoryResult.items
                                         ) historyItemCoords.addAll(historyItem.items);
                                    // Sorts ascending by timestamp by comparing instead of
                                    // subtracting, so large longs cannot overflow: timestamps 200
                                    // and 100 give 1 and place 200 after 100.
                                    Collections.sort(historyItemCoords, new Comparator<HistoryItemCoord>() {
                                        @Override
                                        public int compare(HistoryItemCoord o1, HistoryItemCoord o2) {
                                            long timestamp2 = o2.getTimestamp();
                                            long timestamp1 = o1.getTimestamp();
                                            return timestamp1>timestamp2?1:timestamp2>timestamp1?-1:0;
                                        }
                                    });

                                    //--------------------------------------------------------------
                                    //--------- pre-calculating sensor data arrays to draw the graphs
                                    //--------------------------------------------------------------
                                    precalculatedGraphDatas = new ArrayList<>();

                                    // For each sensor, collects every matching reading across the
                                    // sorted points together with its point's timestamp, keeping
                                    // the two lists parallel and in time order; points without
                                    // sensors_data are skipped.
                                    for (HistorySensor sensor: getHistoryResult.sensors
                                         ) {

                                        ArrayList<Float> sensorDataValues = new ArrayList<>();
                                        ArrayList<Long> sensorDataTimestamps = new ArrayList<>();

                                        for (HistoryItemCoord coord: historyItemCoords
                                             ) {
                                            if(coord.sensors_data != null)
                                                for (HistorySensorData sensorData: coord.sensors_data
                                                    ) {
                                                    if(sensorData.id.equals(sensor.id)){
                                                        sensorDataValues.add(sensorData.value);
                                                        sensorDataTimestamps.add(coord.getTimestamp());
                                                    }
                                                }
                                        }

                                        PrecalculatedGraphData precalculatedGraphData = new PrecalculatedGraphData();
                                        precalculatedGraphData.sensor_id = sensor.id;
                                        precalculatedGraphData.sensorDataValues = sensorDataValues;
                                        precalculatedGraphData.sensorDataTimestamps = sensorDataTimestamps;
                                        ArrayList<String> xVals = new ArrayList<>();
                                        for (int i = 0; i < sensorDataTimestamps.size(); i++) {
                                            // X labels are each reading's timestamp formatted as
                                            // "MM-dd HH:mm:ss", one per reading.
                                            xVals.add(new SimpleDateFormat("MM-dd HH:mm:ss").format(sensorDataTimestamps.get(i)));
                                        }
                                        precalculatedGraphData.xVals = xVals;

                                        ArrayList<Entry> yVals = new ArrayList<>();
                                        for (int i = 0; i < sensorDataValues.size(); i++) {
                                            // Each reading becomes an Entry whose x index is its
                                            // position, matching the label at the same position in
                                            // xVals.
                                            Entry entry = new Entry(sensorDataValues.get(i), i);
                                            yVals.add(entry);
                                        }
                                        precalculatedGraphData.yVals = yVals;
                                        //--------------------------------------------
                                        //---- end graph pre-calculation
                                        //--------------------------------------------
                                        precalculatedGraphDatas.add(precalculatedGraphData);
                                    }

                                    loadingLayout.setVisibility(View.GONE);

                                    historyLogAdapter.notifyDataSetChanged();
                                    ((BaseExpandableListAdapter) stats_list.getExpandableListAdapter()).notifyDataSetChanged();
                                } else {
                                    loadingLayout.setVisibility(View.GONE);
                                    contentLayout.setVisibility(View.GONE);
                                    noDataLayout.setVisibility(View.VISIBLE);
                                    noDataLayout.bringToFront();
                                }
                            }
                        } else {
                            Log.e(TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
                            loadingLayout.setVisibility(View.GONE);
                            // A 403 gets a permission message, while any other unsuccessful status
                            // shows the generic error.
                            if(response.code()==403){
                                Toast.makeText(getActivity(), R.string.dontHavePermission, Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(getActivity(), R.string.errorHappened, Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                    else Log.d(TAG, "fragment not visible!");
                }
                @Override
                public void onFailure(Call<GetHistoryResult> call, Throwable t) {
                    Log.e(TAG, "onFailure: error=" + t.getLocalizedMessage());
                    if(isVisible()){
                        if(!call.isCanceled()){
                            loadingLayout.setVisibility(View.GONE);
                            Toast.makeText(getContext(), getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
                        }
                    }
                    else Log.d(TAG, "fragment not visible!");
                }
            });
        }
    }

    /**
     * Opens ItemDialogFragment with the tapped point passed as the serializable "data" argument;
     * the position indexes historyItemCoords in its sorted order.
     */
    @Override
    public void onItemClick(int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(Constants.HISTORY_ITEM_COORD, historyItemCoords.get(position));
        ItemDialogFragment itemDialogFragment = new ItemDialogFragment();
        itemDialogFragment.setArguments(bundle);
        itemDialogFragment.show(getFragmentManager(), Constants.DIALOG_FRAGMENT_ITEM);
    }
}
