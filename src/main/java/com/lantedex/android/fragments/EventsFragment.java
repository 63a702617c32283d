/*
 * Shows the events of one device and lets the user narrow them to today, yesterday, the last week
 * or the last month. onCreateView inflates and binds the layout and attaches the adapter.
 * onViewCreated reads the device id, starts the request and wires the range labels. The response
 * callback keeps only the events whose device_id matches, stores them and applies the TODAY range.
 * originalEventsArray holds the full per-device list, while sortedEvents is a fresh copy that each
 * range change filters in place before handing it to the adapter. Tapping a row travels from the
 * adapter through onEventClick to the host: the map gets the Event, an EventsActivity the JSON.
 */
package com.lantedex.android.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.lantedex.android.EventsActivity;
import com.lantedex.android.adapters.EventsAdapter;
import com.lantedex.android.api.API;
import com.lantedex.android.api.responses.GetEventsResult;
import com.lantedex.android.models.Event;
import com.lantedex.android.utils.LanguageHelper;
import com.lantedex.android.utils.MainApplication;
import com.lantedex.android.utils.MyPreferenceManager;
import com.smartlocalizav2.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the adapter's click listener: the adapter is built with this fragment, and reports row
 * taps back through onEventClick.
 */
public class EventsFragment extends Fragment implements AllEventsFragment.IEventClickListener {
    private static final String TAG = "EventsFragment";

    // views are bound by EventsFragment_ViewBinding
    TextView todayLabel;
    TextView yesterdayLabel;
    TextView weekLabel;
    TextView monthLabel;
    TextView intervalLabel;
    RelativeLayout loading_layout;
    RelativeLayout content_layout;
    RelativeLayout nodata_layout;
    ListView list;
    TextView titleText;
    FrameLayout fromToLayout;
    TextView fromDateTextView;
    TextView toDateTextView;
    View startSearch;

    EventsAdapter adapter;
    MyPreferenceManager prefs;
    /**
     * Device id read from the "eventId" argument. It stays 0 when no arguments are supplied, so
     * only events with device_id 0 then match.
     */
    private int markerId;

    /**
     * Raw list from the latest response, with the events of all devices.
     */
    ArrayList<Event> eventsArray;
    /**
     * At first the same list object as sortedEvents. changeInterval copies from it before
     * filtering, so it keeps every event of the device.
     */
    ArrayList<Event> originalEventsArray;
    /**
     * Working list shown by the adapter. It starts empty, is replaced by a copy of
     * originalEventsArray on each range change, then is shrunk by filterEventsByDate.
     */
    ArrayList<Event> sortedEvents = new ArrayList<>();

    @Override
    public void onEventClick(Event event) {
        // The map hosts this fragment and takes the Event itself; any other host (EventsActivity)
        // receives it serialised to JSON with Gson.
        if (getActivity() instanceof AllEventsFragment.IEventClickListener)
            ((AllEventsFragment.IEventClickListener) getActivity()).onEventClick(event);
        else
            this.onEventSelected(new Gson().toJson(event));
    }

    /**
     * Ranges selectable from the labels. INTERVAL has no case of its own in changeInterval and
     * falls to default.
     */
    private enum Intervals {
        TODAY,
        YESTERDAY,
        WEEK,
        MONTH,
        INTERVAL
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.events_fragment_layout, container, false);
        // Fills the view fields through EventsFragment_ViewBinding. This must run before any of
        // them, list included, is touched.
        ButterKnife.bind(this, v);
        adapter = new EventsAdapter(getContext(), this);
        list.setAdapter(adapter);

        prefs = MainApplication.get().getPrefManager();

        titleText.setText(getString(R.string.device_events));
        // The custom interval label is hidden, so only the four fixed ranges are offered.
        intervalLabel.setVisibility(View.GONE);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() == null)
            Log.e("onViewCreated", "markerId is null");
        else {
            Log.i("onViewCreated", "Marker id:  " + markerId);
            // The device to show arrives under the "eventId" key.
            this.markerId = getArguments().getInt("eventId");
        }
        // Both calls are gated on isVisible(), so nothing is loaded and no label is wired unless
        // the fragment is visible at this point.
        makeCall();
        setOnClickListeners();
    }

    private void makeCall() {
        if (isVisible()) {
            loading_layout.setVisibility(View.VISIBLE);
            // The request runs asynchronously, and Retrofit delivers the callback on the main
            // thread, which lets it update views directly. The API key comes from preferences and
            // the language from LanguageHelper.
            API.get(getContext()).getEvents(prefs.getAPIKey(), LanguageHelper.getLanguage(getActivity()), 0).enqueue(new Callback<GetEventsResult>() {
                @Override
                public void onResponse(@NonNull Call<GetEventsResult> call, @NonNull Response<GetEventsResult> response) {
                    Log.d(TAG, "onResponse: ");
                    // The user may have left the screen meanwhile; a detached fragment has no
                    // context for the strings and toasts below.
                    if (!isAdded())
                        return;
                    if (response.isSuccessful()) {
                        GetEventsResult result = response.body();
                        // A successful status with a missing body, items or data is reported with
                        // the same error toast as a failed status.
                        if (result == null || result.items == null || result.items.data == null) {
                            Log.d(TAG, "onResponse: result=null");
                            Toast.makeText(getContext(), getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        eventsArray = result.items.data;

                        // keep only the events of the selected device
                        for (int i = 0; i < eventsArray.size(); i++) {
                            // Keeps events in server order. Example: with markerId 12 and data for
                            // devices 12, 7, 12, two events are appended to sortedEvents.
                            if (eventsArray.get(i).device_id == markerId ) {
                                sortedEvents.add(eventsArray.get(i));
                            }
                        }

                        // Aliases the same list. changeInterval below copies it before filtering,
                        // so this full per-device list survives the removals.
                        originalEventsArray = sortedEvents;
                        // With no matching events the adapter is not given a list here.
                        if (!sortedEvents.isEmpty())
                            adapter.setArray(sortedEvents);

                        loading_layout.setVisibility(View.GONE);
                        // The choice between content and no-data views uses this device's events.
                        if (!sortedEvents.isEmpty()) {
                            content_layout.setVisibility(View.VISIBLE);
                        } else nodata_layout.setVisibility(View.VISIBLE);

                        // Highlights the TODAY label and filters a copy of the events to today,
                        // which also pushes the result to the adapter.
                        changeInterval(Intervals.TODAY);
                    } else {
                        // For a non-2xx status, the code and error body are logged and a generic
                        // error toast is shown.
                        Log.e(TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
                        Toast.makeText(getContext(), getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<GetEventsResult> call, @NonNull Throwable t) {
                    Log.e(TAG, "onFailure: ");
                    if (isAdded())
                        Toast.makeText(getContext(), getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
                }
            });
        } else Log.d(TAG, "makeCall: fragment not visible!");
    }

    private void setOnClickListeners() {
        // Each label reapplies its range through changeInterval.
        if (isVisible()) {
            todayLabel.setOnClickListener(v -> changeInterval(Intervals.TODAY));
            yesterdayLabel.setOnClickListener(v -> changeInterval(Intervals.YESTERDAY));
            weekLabel.setOnClickListener(v -> changeInterval(Intervals.WEEK));
            monthLabel.setOnClickListener(v -> changeInterval(Intervals.MONTH));
            intervalLabel.setOnClickListener(v -> changeInterval(Intervals.INTERVAL));
        } else
            Log.d(TAG, "fragment not visible!");
    }

    /**
     * Removes from sortedEvents, in place, every event whose time lies outside [startDate,
     * endDate]. Both bounds are inclusive, since only strictly earlier or strictly later dates are
     * dropped. Callers must first refresh sortedEvents from originalEventsArray, or earlier
     * removals carry over.
     */
    private void filterEventsByDate(Date startDate, Date endDate) {
        if (isVisible()) {
            // Iterator.remove is used because removing from the list inside a for-each loop would
            // throw ConcurrentModificationException.
            for (Iterator<Event> iterator = sortedEvents.iterator(); iterator.hasNext(); ) {
                Event event = iterator.next();
                Date date = null;
                String dateStr = event.time;
                try {
                    // Event.time is parsed as English-locale text in the device's default time
                    // zone, the same zone Calendar.getInstance uses for the bounds.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                    date = sdf.parse(dateStr);
                    Log.d("test", date.toString());
                } catch (ParseException ex) {
                    ex.printStackTrace();
                }

                // Date.compareTo returns -1, 0 or 1, so these tests mean "before start" or "after
                // end". Example: for TODAY, an event at 10:15:00 today is kept and one at 09:00:00
                // yesterday is removed. An event whose time does not parse fits no range.
                if (date == null || date.compareTo(startDate) == -1 || date.compareTo(endDate) == 1) {
                    iterator.remove();
                }
            }

            // The adapter receives the same list object and is notified, so the rows reflect the
            // removals.
            adapter.setArray(sortedEvents);
            adapter.notifyDataSetChanged();
        } else Log.d(TAG, "fragment not visible!");
    }

    /**
     * Resets all labels, highlights the chosen one, computes the range from the device calendar
     * and filters a fresh copy of the per-device events. Example for WEEK at 14:30 on the 10th:
     * start is the 3rd at 00:00:00 and end is the 10th at 23:59:59, which spans eight calendar
     * days including today.
     */
    public void changeInterval(Intervals interval) {
        if (isVisible()) {
            disableAllIntervalButtons();
            Calendar startCalendar = Calendar.getInstance();
            Calendar endCalendar = Calendar.getInstance();
            // Copying first lets every range start from the full per-device list rather than from
            // what a narrower range left. Before the first response there is nothing to copy, and
            // the empty working list is filtered.
            if (originalEventsArray != null)
                sortedEvents = new ArrayList<>(originalEventsArray);

            switch (interval) {
                case TODAY:
                    todayLabel.setBackgroundColor(ContextCompat.getColor(getContext(), R.color._primary));
                    todayLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.white1));
                    //from time
                    startCalendar.set(Calendar.HOUR_OF_DAY, 0);
                    startCalendar.set(Calendar.MINUTE, 0);
                    startCalendar.set(Calendar.SECOND, 0);
                    //to time
                    endCalendar.set(Calendar.HOUR_OF_DAY, 23);
                    endCalendar.set(Calendar.MINUTE, 59);
                    endCalendar.set(Calendar.SECOND, 59);
                    break;
                case YESTERDAY:
                    yesterdayLabel.setBackgroundColor(ContextCompat.getColor(getContext(), R.color._primary));
                    yesterdayLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.white1));
                    //from time
                    startCalendar.add(Calendar.DATE, -1);
                    startCalendar.set(Calendar.HOUR_OF_DAY, 0);
                    startCalendar.set(Calendar.MINUTE, 0);
                    startCalendar.set(Calendar.SECOND, 0);
                    //to time
                    endCalendar.add(Calendar.DATE, -1);
                    endCalendar.set(Calendar.HOUR_OF_DAY, 23);
                    endCalendar.set(Calendar.MINUTE, 59);
                    endCalendar.set(Calendar.SECOND, 59);
                    break;
                case WEEK:
                    weekLabel.setBackgroundColor(ContextCompat.getColor(getContext(), R.color._primary));
                    weekLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.white1));
                    //from time
                    startCalendar.add(Calendar.DATE, -7);
                    startCalendar.set(Calendar.HOUR_OF_DAY, 0);
                    startCalendar.set(Calendar.MINUTE, 0);
                    startCalendar.set(Calendar.SECOND, 0);
                    //to time
                    endCalendar.set(Calendar.HOUR_OF_DAY, 23);
                    endCalendar.set(Calendar.MINUTE, 59);
                    endCalendar.set(Calendar.SECOND, 59);
                    break;
                case MONTH:
                    monthLabel.setBackgroundColor(ContextCompat.getColor(getContext(), R.color._primary));
                    monthLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.white1));
                    //from time
                    startCalendar.add(Calendar.DATE, -30);
                    startCalendar.set(Calendar.HOUR_OF_DAY, 0);
                    startCalendar.set(Calendar.MINUTE, 0);
                    startCalendar.set(Calendar.SECOND, 0);
                    //to time
                    endCalendar.set(Calendar.HOUR_OF_DAY, 23);
                    endCalendar.set(Calendar.MINUTE, 59);
                    endCalendar.set(Calendar.SECOND, 59);
                    break;
                // INTERVAL lands here, with no label highlighted and no change to either bound.
                default:
                    break;
            }
            if (sortedEvents != null) {
                filterEventsByDate(startCalendar.getTime(), endCalendar.getTime());
            }
        } else Log.d(TAG, "fragment not visible!");
    }

    /**
     * Forwards the JSON to an EventsActivity host (onEventClick sends the map's taps elsewhere);
     * when the fragment is detached, the call only logs.
     */
    void onEventSelected(String json) {
        EventsActivity activity = (EventsActivity) getActivity();
        if (activity != null) {
            activity.onEventSelected(json);
        } else Log.d(TAG, "onEventSelected: activity == null");
    }

    /**
     * Returns every range label to a transparent background with tertiary text and hides the
     * from/to row. changeInterval calls this first, so exactly one label ends up highlighted.
     */
    private void disableAllIntervalButtons() {
        // getContext() is checked because every colour lookup below needs it.
        if (isVisible() && getContext() != null) {
            todayLabel.setBackgroundColor(Color.TRANSPARENT);
            todayLabel.setTextColor(ContextCompat.getColor(getContext(), android.R.color.tertiary_text_dark));

            yesterdayLabel.setBackgroundColor(Color.TRANSPARENT);
            yesterdayLabel.setTextColor(ContextCompat.getColor(getContext(), android.R.color.tertiary_text_dark));

            weekLabel.setBackgroundColor(Color.TRANSPARENT);
            weekLabel.setTextColor(ContextCompat.getColor(getContext(), android.R.color.tertiary_text_dark));

            monthLabel.setBackgroundColor(Color.TRANSPARENT);
            monthLabel.setTextColor(ContextCompat.getColor(getContext(), android.R.color.tertiary_text_dark));

            intervalLabel.setBackgroundColor(Color.TRANSPARENT);
            intervalLabel.setTextColor(ContextCompat.getColor(getContext(), android.R.color.tertiary_text_dark));

            fromToLayout.setVisibility(View.GONE);
        } else Log.d(TAG, "fragment not visible!");
    }
}
