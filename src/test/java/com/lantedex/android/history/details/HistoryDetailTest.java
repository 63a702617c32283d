/*
 * Drives HistoryDetail against the stub server that StubSession starts, running
 * StartApp.startProviders before each test. Each test opens the screen for device 1 with the
 * extras HistorySearch would send, and waits in map until the map tab has drawn a route. It then
 * changes tabs through the bottom navigation and reads that tab's views. Every wait goes through
 * StubSession.waitFor, which runs the main looper until its condition holds or fails after 30 s.
 */
package com.lantedex.android.history.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lantedex.android.StartApp;
import com.lantedex.android.history.fragment_graph.HistoryGraphFragment;
import com.lantedex.android.history.fragment_map.HistoryMapFragment;
import com.lantedex.android.history.fragment_route.HistoryDetailFragment;
import com.lantedex.android.history.fragment_statistics.HistoryStatisticsFragment;
import com.lantedex.android.testing.StubSession;
import com.smartlocalizav2.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryDetailTest {

    @Rule
    public StubSession session = new StubSession();

    /** Truck 1 yesterday (seed): parked, driving, parked, driving, parked; 12 points. */
    private static final String YESTERDAY = LocalDate.now().minusDays(1).toString();
    /**
     * Speeds of the twelve points of the seeded day, in time order. The graph must chart exactly
     * these, and the top speed label must show their maximum, 95.
     */
    private static final float[] SPEEDS = {0, 0, 42, 55, 61, 0, 0, 48, 87, 95, 52, 0};

    @Before
    public void startProviders() throws Exception {
        StartApp.startProviders();
    }

    /** HistoryDetail as HistorySearch starts it, shown once its map tab is in. */
    private static HistoryDetail open(String fromDate, String toDate, String toTime) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), HistoryDetail.class);
        intent.putExtra("DEVICE_ID", 1);
        intent.putExtra("FROM_DATE", fromDate);
        // The start is always midnight; only the end time varies between tests, and it decides how
        // many of the day's points fall in range.
        intent.putExtra("FROM_TIME", "00:00");
        intent.putExtra("TO_DATE", toDate);
        intent.putExtra("TO_TIME", toTime);
        // setup() brings the activity to resumed, but the route arrives later from the server,
        // which is why map and select poll.
        return Robolectric.buildActivity(HistoryDetail.class, intent).setup().get();
    }

    private static Fragment tab(HistoryDetail detail) {
        // The tab shown is whatever fragment sits in fragment_container; this is null while no tab
        // has been added.
        return detail.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static Fragment select(HistoryDetail detail, int id, Class<?> kind) {
        ((BottomNavigationView) detail.findViewById(R.id.navigation)).setSelectedItemId(id);
        // Waits for both the expected fragment class and its view. Selecting the item swaps the
        // fragment later, and looking up views on a fragment that has no view yet would fail.
        StubSession.waitFor(() -> kind.isInstance(tab(detail)) && tab(detail).getView() != null);
        return tab(detail);
    }

    /** The map of the map tab, once the tab has drawn the route. */
    private static GoogleMap map(HistoryDetail detail) {
        StubSession.waitFor(() -> tab(detail) instanceof HistoryMapFragment && tab(detail).getView() != null);
        // A one-element array lets the getMapAsync callback hand the map back out of the lambda.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) tab(detail).getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // The map is handed back only once it holds a polyline, i.e. once the route is drawn. A
        // range with no points would time out here.
        StubSession.waitFor(() -> map[0] != null && !map[0].getPolylines().isEmpty());
        return map[0];
    }

    private static void assertNear(double lat, double lng, LatLng at) {
        // The tolerance is 1e-4 degrees, about 11 m of latitude.
        assertEquals(lat, at.latitude, 1e-4);
        assertEquals(lng, at.longitude, 1e-4);
    }

    /** Until 10:40 the last stretch is a drive (status 1, no marker of its own): the stops still get theirs. */
    @Test
    public void mapTabDrawsTheRouteAndMarksItsStops() {
        GoogleMap map = map(open(YESTERDAY, YESTERDAY, "10:40"));
        List<LatLng> route = map.getPolylines().get(0).getPoints();
        // The route ends at 10:40, which keeps 11 of the 12 points, from the first stop to 54.715,
        // 25.29.
        assertEquals(11, route.size());
        assertNear(54.671, 25.286, route.get(0));
        assertNear(54.715, 25.29, route.get(10));
        // Markers can be added after the polyline, so their count is awaited on its own. The two
        // markers are the first stop and the stop at 54.6857, the end of the first drive.
        StubSession.waitFor(() -> map.getMarkers().size() == 2);
        List<Marker> stops = map.getMarkers();
        assertNear(54.671, 25.286, stops.get(0).getPosition());
        assertNear(54.6857, 25.2877, stops.get(1).getPosition());
    }

    @Test
    public void routeTabListsItemsAndTappingOneShowsItOnTheMap() {
        HistoryDetail detail = open(YESTERDAY, YESTERDAY, "23:45");
        // Waits for the route to load on the map tab before switching tabs.
        map(detail);
        RecyclerView list = select(detail, R.id.navigation_route, HistoryDetailFragment.class).getView().findViewById(R.id.list_device);
        // More than one child guarantees that the holder at position 1 is laid out, so
        // findViewHolderForAdapterPosition(1) is not null.
        StubSession.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 1);
        // Five items, one per stretch: parked, driving, parked, driving, parked.
        assertEquals(5, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder drive = list.findViewHolderForAdapterPosition(1);
        assertEquals("Driving", ((TextView) drive.itemView.findViewById(R.id.text_hint)).getText().toString());
        assertEquals("Truck 1", ((TextView) drive.itemView.findViewById(R.id.text_name)).getText().toString());

        // Tapping the first drive switches back to the map, which then draws only that stretch: 3
        // points from 54.675 to 54.6857, the position of the second stop.
        drive.itemView.performClick();
        GoogleMap map = map(detail);
        List<LatLng> driven = map.getPolylines().get(0).getPoints();
        assertEquals(3, driven.size());
        assertNear(54.675, 25.2866, driven.get(0));
        assertNear(54.6857, 25.2877, driven.get(2));
    }

    @Test
    public void graphTabChartsTheSpeeds() {
        HistoryDetail detail = open(YESTERDAY, YESTERDAY, "23:45");
        map(detail);
        LineChart chart = select(detail, R.id.navigation_graph, HistoryGraphFragment.class).getView().findViewById(R.id.chart);
        StubSession.waitFor(() -> chart.getData() != null);
        ILineDataSet speeds = chart.getData().getDataSets().get(0);
        assertEquals(SPEEDS.length, speeds.getEntryCount());
        // The delta is 0, so each charted speed must equal SPEEDS exactly.
        for (int i = 0; i < SPEEDS.length; i++) assertEquals(SPEEDS[i], speeds.getEntryForIndex(i).getVal(), 0);
        // 95 is the largest value in SPEEDS, shown with the unit kph.
        assertEquals("95 kph", ((TextView) detail.findViewById(R.id.tvTopSpeed)).getText().toString());
    }

    @Test
    public void logTabListsPointsAndTappingOneShowsItsValues() {
        HistoryDetail detail = open(YESTERDAY, YESTERDAY, "23:45");
        map(detail);
        RecyclerView list = select(detail, R.id.navigation_history_log, HistoryStatisticsFragment.class).getView().findViewById(R.id.list_item);
        // More than four children ensures the holder at position 4 is bound before it is tapped.
        StubSession.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 4);
        // Twelve items, one per point, since the range runs to 23:45.
        assertEquals(12, list.getAdapter().getItemCount());

        // Position 4 is the fifth point, whose speed in SPEEDS is 61; the dialog must show the
        // same value below.
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        // The dialog is found by its tag "item". Both the fragment and its view are awaited,
        // because the dialog appears only after the looper runs.
        StubSession.waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("item") != null);
        DialogFragment dialog = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("item");
        StubSession.waitFor(() -> dialog.getView() != null);
        assertEquals(YESTERDAY + " 09:45:00", ((TextView) dialog.getView().findViewById(R.id.text_view_time_value)).getText().toString());
        assertEquals("61", ((TextView) dialog.getView().findViewById(R.id.text_view_speed_value)).getText().toString());
        assertEquals("118", ((TextView) dialog.getView().findViewById(R.id.text_view_altitude_value)).getText().toString());
    }

    @Test
    public void rangeWithoutPositionsSaysSoAndCloses() {
        // A range in 2001 with no positions on the stub. The screen must toast noHistoryData and
        // finish without ever adding a tab.
        HistoryDetail detail = open("2001-01-01", "2001-01-02", "23:45");
        StubSession.waitFor(detail::isFinishing);
        assertEquals(detail.getString(R.string.noHistoryData), ShadowToast.getTextOfLatestToast());
        assertNull(tab(detail));
    }
}
