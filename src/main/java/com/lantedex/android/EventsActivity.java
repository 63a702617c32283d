/*
 * Loads all events once from the API and keeps them in memory. Tapping a period label filters that
 * copy locally by day range, so switching periods makes no further request. Every successful load
 * shows today's range first. Clearing asks the server to delete the events and reloads on success.
 * Selecting a row serializes the adapter's item with Gson and finishes with it as the activity
 * result.
 */
package com.lantedex.android;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.lantedex.android.adapters.EventsAdapter;
import com.lantedex.android.api.API;
import com.lantedex.android.api.responses.GetEventsResult;
import com.lantedex.android.base.BaseActivity;
import com.lantedex.android.models.Event;
import com.lantedex.android.utils.DataSaver;
import com.lantedex.android.utils.LanguageHelper;
import com.smartlocalizav2.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the account's events for the period picked (today, yesterday, the last week or month) and
 * returns the tapped one to the map as JSON.
 */
public class EventsActivity extends BaseActivity {
    private static final String TAG = "EventsActivity";

    // views are bound by EventsActivity_ViewBinding
    TextView todayLabel;
    TextView yesterdyaLabel;
    TextView weekLabel;
    TextView monthLabel;
    TextView intervalLabel;
    FrameLayout fromToLayout;
    View back;
    ListView list;
    View clearAllEvents;
    View content_layout;
    View loading_layout;
    View nodata_layout;
    LinearLayout linearLayoutInterval;

    /**
     * events holds the full list from the last successful load, and the adapter only ever receives
     * filtered copies of it.
     */
    private EventsAdapter adapter;
    private ArrayList<Event> events = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events);
        ButterKnife.bind(this);

        adapter = new EventsAdapter(this);
        list.setAdapter(adapter);
        // position indexes the adapter's current filtered list, not events, so the serialized item
        // is the one on screen.
        list.setOnItemClickListener((parent, view, position, id) -> onEventSelected(new Gson().toJson(adapter.getItem(position))));

        // As in EventsFragment, only the four fixed ranges are offered.
        intervalLabel.setVisibility(View.GONE);
        fromToLayout.setVisibility(View.GONE);
        // Offsets are days from today and both ends are inclusive. Yesterday (-1 to -1) covers one
        // day, week (-7 to 0) eight calendar days and month (-30 to 0) thirty-one.
        todayLabel.setOnClickListener(v -> showPeriod(todayLabel, 0, 0));
        yesterdyaLabel.setOnClickListener(v -> showPeriod(yesterdyaLabel, -1, -1));
        weekLabel.setOnClickListener(v -> showPeriod(weekLabel, -7, 0));
        monthLabel.setOnClickListener(v -> showPeriod(monthLabel, -30, 0));
        back.setOnClickListener(v -> finish());
        clearAllEvents.setOnClickListener(v -> clearEvents());

        // Loaded only here, so the list is not refreshed when the screen resumes.
        loadEvents();
    }

    /**
     * Returns the event to the map, which opened this screen for a result.
     */
    public void onEventSelected(String json) {
        // The extra carries JSON text rather than an Event object.
        setResult(RESULT_OK, new Intent().putExtra(MapActivity.EXTRA_EVENT, json));
        finish();
    }

    private void loadEvents() {
        // Only loading shows during the request; on success, showPeriod decides whether the list
        // or the no-data panel appears.
        content_layout.setVisibility(View.GONE);
        nodata_layout.setVisibility(View.GONE);
        loading_layout.setVisibility(View.VISIBLE);
        API.get(this).getEvents(apiKey(), LanguageHelper.getLanguage(this), 0).enqueue(new Callback<GetEventsResult>() {
            @Override
            public void onResponse(Call<GetEventsResult> call, Response<GetEventsResult> response) {
                loading_layout.setVisibility(View.GONE);
                GetEventsResult result = response.body();
                if (!response.isSuccessful() || result == null || result.items == null || result.items.data == null) {
                    Log.e(TAG, "onResponse: statusCode=" + response.code());
                    Toast.makeText(EventsActivity.this, R.string.errorHappened, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The whole list is replaced; a failed load keeps the previous events in memory.
                events = result.items.data;
                // Resets the highlight to Today after every successful load, including the reload
                // that follows clearing.
                showPeriod(todayLabel, 0, 0);
            }

            @Override
            public void onFailure(Call<GetEventsResult> call, Throwable t) {
                loading_layout.setVisibility(View.GONE);
                Toast.makeText(EventsActivity.this, R.string.check_network_connection, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void clearEvents() {
        API.get(this).clearEvents(apiKey(), LanguageHelper.getLanguage(this)).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Only a 2xx answer triggers a reload; otherwise the events on screen stay
                // unchanged.
                if (response.isSuccessful()) {
                    loadEvents();
                } else {
                    Toast.makeText(EventsActivity.this, R.string.errorHappened, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Toast.makeText(EventsActivity.this, R.string.check_network_connection, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Highlights the label and shows the events from the start of the day fromDay days from today
     * to the end of the day toDay days from today. Event times are "yyyy-MM-dd HH:mm:ss", so they
     * compare as text.
     */
    private void showPeriod(TextView label, int fromDay, int toDay) {
        // All four labels are reset first so that only the tapped one stays highlighted.
        for (TextView t : new TextView[]{todayLabel, yesterdyaLabel, weekLabel, monthLabel}) {
            t.setBackgroundColor(Color.TRANSPARENT);
            t.setTextColor(ContextCompat.getColor(this, android.R.color.tertiary_text_dark));
        }
        label.setBackgroundColor(ContextCompat.getColor(this, R.color._primary));
        label.setTextColor(ContextCompat.getColor(this, R.color.white1));

        // Bounds are whole days in the device's time zone. For yesterday both ends use the same
        // date D, giving "D 00:00:00" through "D 23:59:59".
        String from = day(fromDay) + " 00:00:00";
        String to = day(toDay) + " 23:59:59";
        ArrayList<Event> shown = new ArrayList<>();
        for (Event event : events) {
            // Plain string comparison is correct here only because both sides share the same
            // fixed-width format. Events with no time are skipped.
            if (event.time != null && event.time.compareTo(from) >= 0 && event.time.compareTo(to) <= 0)
                shown.add(event);
        }
        adapter.setArray(shown);
        // After filtering, exactly one of the list and no-data panels is visible; the load
        // callback has already hidden loading.
        content_layout.setVisibility(shown.isEmpty() ? View.GONE : View.VISIBLE);
        nodata_layout.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Calendar.add rolls over month and year ends, so -1 on the first of a month gives the last
     * day of the previous one. Locale.ENGLISH keeps the digits ASCII, which keeps the text
     * comparison valid.
     */
    private static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(calendar.getTime());
    }

    /**
     * Read from DataSaver on every call rather than cached when the screen opens.
     */
    private String apiKey() {
        return (String) DataSaver.getInstance(this).load("api_key");
    }
}
