/*
 * Runs MapActivity under Robolectric against the StubSession server, with the
 * ShadowTextBoundsPaint shadow in place. startMap calls StartApp.startProviders, builds the
 * activity, gets the GoogleMap from the map fragment and waits until four titled markers exist;
 * closeMap waits for the recent-events fragment, then takes the activity down its lifecycle and
 * idles, so work a test started ends before the next one. Tests act through the activity's views,
 * the drawer's device list, the map's markers and a few direct calls such as refresh and
 * onDeviceSelected, and read the result from the map, the panel in fragment_container and the
 * server's records. Several helpers, including marker, drawerRow and tab, return null until their
 * views exist, so tests wait on them first.
 */
package com.lantedex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.lantedex.android.fragments.AllEventsFragment;
import com.lantedex.android.history.search.HistorySearch;
import com.lantedex.android.models.Event;
import com.lantedex.android.models.Sensor;
import com.lantedex.android.testing.HostGeocoder;
import com.lantedex.android.testing.Poll;
import com.lantedex.android.testing.ShadowTextBoundsPaint;
import com.lantedex.android.testing.StubSession;
import com.lantedex.android.utils.DataSaver;
import com.lantedex.android.utils.MainApplication;
import com.smartlocalizav2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

/** The map screen against the stub server, started as a sign-in leaves it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTextBoundsPaint.class)
public class MapActivityTest {

    @Rule
    public StubSession session = new StubSession();

    private ActivityController<MapActivity> controller;
    private MapActivity activity;
    private GoogleMap map;

    @Before
    public void startMap() throws Exception {
        StartApp.startProviders();
        controller = Robolectric.buildActivity(MapActivity.class).setup();
        activity = controller.get();
        // getMapAsync delivers the map through a callback; the one-element array lets the lambda
        // store it and waitFor poll for it.
        GoogleMap[] ready = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> ready[0] = m);
        StubSession.waitFor(() -> ready[0] != null);
        map = ready[0];
        // the four devices' markers, as soon as they are there
        StubSession.waitFor(() -> map.getMarkers().stream().filter(m -> m.getTitle() != null).count() >= 4);
    }

    @After
    public void closeMap() {
        // once the recent-events list is in (a second after the start, as a user would see it),
        // closing stops the refresh timer; icons still on their way arrive here, not in a later test
        StubSession.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(AllEventsFragment.TAG) != null);
        // pause, stop and destroy are called in lifecycle order, and the idle lets callbacks
        // already posted run now.
        controller.pause().stop().destroy();
        Poll.idleFor(1000);
    }

    /** The names of the device markers shown, sorted. */
    private List<String> shownDevices() {
        // Only visible titled markers count, so a hidden device drops out although its marker
        // stays on the map.
        return map.getMarkers().stream().filter(m -> m.getTitle() != null && m.isVisible())
                .map(Marker::getTitle).sorted().collect(Collectors.toList());
    }

    private Marker marker(String title) {
        // Returns null when no marker has the title; callers inside waitFor check for null before
        // using it.
        return map.getMarkers().stream().filter(m -> title.equals(m.getTitle())).findFirst().orElse(null);
    }

    /** The texts of the rows the drawer's device list shows, top down. */
    private List<String> drawerRows() {
        ExpandableListView list = activity.findViewById(R.id.expandable_list);
        List<String> rows = new ArrayList<>();
        // Only rows laid out as children are read, so a collapsed group's devices are absent until
        // it is expanded.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return rows;
    }

    private View drawerRow(String text) {
        ExpandableListView list = activity.findViewById(R.id.expandable_list);
        // A text not shown gives index -1, and ViewGroup.getChildAt returns null for it; callers
        // wait for the text first.
        return list.getChildAt(drawerRows().indexOf(text));
    }

    /** Opens Truck 1's panels through the drawer's device list, as a user does. */
    private void openTruck1FromTheDrawer() {
        activity.findViewById(R.id.open_drawer_button).performClick();
        StubSession.waitFor(() -> drawerRows().contains("Trucks (2)"));
        ((ExpandableListView) activity.findViewById(R.id.expandable_list)).performItemClick(drawerRow("Trucks (2)"), 0, 0);
        StubSession.waitFor(() -> drawerRows().contains("Truck 1"));
        // The row's three-dots zone opens the device's panels.
        drawerRow("Truck 1").findViewById(R.id.three_dots_clickzone).performClick();
    }

    @Test
    public void markersAreTheAccountsActiveDevices() {
        // Four titled markers exist but only three show: Car 1's marker is there and hidden.
        assertEquals(List.of("Truck 1", "Truck 2", "Van 1"), shownDevices());
        assertFalse(marker("Car 1").isVisible());
        // the same with clustering, whose markers are drawn anew
        activity.findViewById(R.id.tintableSwitch_enable_clustering).performClick();
        // Four tails and at least three shown devices mark the clustered redraw; the idle lets it
        // settle before the list is read again.
        StubSession.waitFor(() -> map.getPolylines().size() == 4 && shownDevices().size() >= 3);
        Poll.idleFor(1000);
        assertEquals(List.of("Truck 1", "Truck 2", "Van 1"), shownDevices());
    }

    @Test
    public void drawerListsTheGroupsHidesADeviceAndSortsAToZ() {
        activity.findViewById(R.id.open_drawer_button).performClick();
        StubSession.waitFor(() -> drawerRows().equals(List.of("Trucks (2)", "Delivery vans (2)")));

        ExpandableListView list = activity.findViewById(R.id.expandable_list);
        list.performItemClick(drawerRow("Trucks (2)"), 0, 0);
        StubSession.waitFor(() -> drawerRows().contains("Truck 2"));
        CheckBox shown = drawerRow("Truck 2").findViewById(R.id.checkbox);
        // The box is pressed before the click, as a finger would leave it.
        shown.setPressed(true);
        shown.performClick();
        // The marker hides at once, while the server's copy of device 2 changes only when the
        // request lands, hence the wait on its active flag.
        assertFalse(marker("Truck 2").isVisible());
        StubSession.waitFor(() -> session.server.device(2).getAsJsonObject("device_data").get("active").getAsInt() == 0);

        activity.findViewById(R.id.sort_button).performClick();
        // After sorting, Delivery vans comes before Trucks, the reverse of the order the drawer
        // first showed.
        StubSession.waitFor(() -> drawerRows().equals(List.of("Delivery vans (2)", "Trucks (2)")));
    }

    @Test
    @Config(shadows = HostGeocoder.class)
    public void selectingADeviceOpensItsDetailsHistoryAndEvents() {
        JsonObject truck = session.server.device(1);
        // HostGeocoder.put maps the truck's coordinates to its address, so the panel's lookup
        // returns the server's text.
        HostGeocoder.put(truck.get("lat").getAsDouble(), truck.get("lng").getAsDouble(), truck.get("address").getAsString());
        openTruck1FromTheDrawer();

        // details: the address and the sensors, with the speed
        activity.findViewById(R.id.object_details_navigation_button).performClick();
        // tab returns null until the details fragment is in the container, so the address is read
        // only after it exists.
        StubSession.waitFor(() -> tab(R.id.address) != null
                && truck.get("address").getAsString().equals(((TextView) tab(R.id.address)).getText().toString()));
        ListAdapter sensors = ((ListView) tab(R.id.sensors_grid)).getAdapter();
        // The server's three sensors are listed, with the speed row after them.
        assertEquals(List.of("Battery", "Fuel", "Ignition", activity.getString(R.string.speed)),
                IntStream.range(0, sensors.getCount()).mapToObj(i -> ((Sensor) sensors.getItem(i)).name).collect(Collectors.toList()));

        // history: the week's points, in the chart and in the list
        activity.findViewById(R.id.history_navigation_button).performClick();
        StubSession.waitFor(() -> tab(R.id.week_label) != null && tab(R.id.content_layout).getVisibility() == View.VISIBLE);
        // a range with no points shows the no-data text alone; the week's points then take its place
        tab(R.id.interval_label).performClick();
        ((TextView) tab(R.id.fromDateTextView)).setText("01-01-2020 - 00:00");
        ((TextView) tab(R.id.toDateTextView)).setText("02-01-2020 - 00:00");
        tab(R.id.startSearch).performClick();
        StubSession.waitFor(() -> tab(R.id.nodata_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tab(R.id.content_layout).getVisibility());
        tab(R.id.week_label).performClick();
        // The expected count is the number of positions the server holds for device 1.
        int points = session.server.positions(1).size();
        StubSession.waitFor(() -> tab(R.id.chart) != null && ((LineChart) tab(R.id.chart)).getData() != null
                && ((LineChart) tab(R.id.chart)).getData().getDataSets().get(0).getEntryCount() == points);
        assertEquals(View.GONE, tab(R.id.nodata_layout).getVisibility());
        ExpandableListView stats = (ExpandableListView) tab(R.id.statistics_expandable_list);
        // Group 0 is collapsed and group 1 expanded so the point list is laid out; its adapter
        // then counts one row per position.
        stats.collapseGroup(0);
        stats.expandGroup(1);
        StubSession.waitFor(() -> tab(R.id.item_list) != null && ((RecyclerView) tab(R.id.item_list)).getAdapter().getItemCount() == points);

        // events: the device's events of today
        activity.findViewById(R.id.events_close_clickzones_layout).performClick();
        // Truck 1 has one event today, named Overspeed.
        StubSession.waitFor(() -> tab(R.id.list) != null && ((ListView) tab(R.id.list)).getCount() == 1);
        assertEquals("Overspeed", ((Event) ((ListView) tab(R.id.list)).getItemAtPosition(0)).name);
    }

    @Test
    public void tappingARecentEventPinsItOnTheMap() {
        // the drawer's list is added a second after the start
        StubSession.waitFor(() -> activity.findViewById(R.id.right_drawer).findViewById(R.id.recyclerView) != null);
        activity.findViewById(R.id.notifications).performClick();
        RecyclerView events = activity.findViewById(R.id.right_drawer).findViewById(R.id.recyclerView);
        // the drawer slides open as frames are drawn (Robolectric draws none): draw its scrolls
        DrawerLayout drawers = activity.findViewById(R.id.drawer_layout);
        StubSession.waitFor(() -> {
            // Each poll advances the drawer's scroll until the list has laid out rows to tap.
            drawers.computeScroll();
            return events.getChildCount() > 0;
        });
        // The server's event at index 0 is the one shown in the drawer's first row.
        JsonObject latest = session.server.events().get(0);
        events.getChildAt(0).performClick();

        LatLng at = new LatLng(latest.get("latitude").getAsFloat(), latest.get("longitude").getAsFloat());
        Marker pin = marker(latest.get("name").getAsString());
        assertEquals(at, pin.getPosition());
        StubSession.waitFor(() -> map.getCameraPosition().target.equals(at));

        // after a refresh the pin is drawn again, still as the event: a tap shows the event's window
        activity.refresh();
        // A refresh draws a new marker for the event; the wait is for a marker with that title
        // that is not the old object.
        StubSession.waitFor(() -> marker(latest.get("name").getAsString()) != pin && marker(latest.get("name").getAsString()) != null);
        map.clickMarker(marker(latest.get("name").getAsString()));
        // The info window's views are looked up inside the map's view.
        TextView device = activity.findViewById(R.id.map).findViewById(R.id.textView_device_name);
        assertEquals(latest.get("device_name").getAsString(), device.getText().toString());
    }

    /** A view of the device panel's tab now shown. */
    private View tab(int id) {
        return activity.findViewById(R.id.fragment_container).findViewById(id);
    }

    @Test
    public void settingsSheetSwitchesTheMapTypeAndClustersTheMarkers() {
        activity.findViewById(R.id.imageView_show_map_settings).performClick();
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(activity.findViewById(R.id.nestedScrollView_container));
        // The sheet opens with animation; the wait is for its expanded state before tapping inside
        // it.
        StubSession.waitFor(() -> sheet.getState() == BottomSheetBehavior.STATE_EXPANDED);
        activity.findViewById(R.id.relativeLayout_map_type_satellite_container).performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());

        // show my location: saved, asks for the location permission, and once it is granted finds GPS off
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Switch myLocation = activity.findViewById(R.id.tintableSwitch_show_my_location);
        myLocation.performClick();
        assertTrue(MainApplication.get().getPrefManager().isShowMyLocationEnabled());
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(MapActivity.MY_PERMISSIONS_REQUEST_LOCATION, asked.requestCode);
        shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        // Robolectric's application shadow grants the permissions, and the result is then
        // delivered by hand with two grants.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // With GPS off the switch is unchecked again and the GPS dialog is shown, though the
        // preference stays on.
        assertFalse(myLocation.isChecked());
        TextView dialogTitle = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals(activity.getString(R.string.gps_disabled_title), dialogTitle.getText().toString());

        // from the whole world's view the four devices of one city make one cluster
        activity.findViewById(R.id.imageView_zoom_out).performClick();
        // The zoom-out view reaches zoom 2, where the four devices are close enough to cluster.
        StubSession.waitFor(() -> map.getCameraPosition().zoom == 2);
        activity.findViewById(R.id.tintableSwitch_enable_clustering).performClick();
        // one cluster marker and the two geofences' name labels
        StubSession.waitFor(() -> map.getMarkers().size() == 3 && shownDevices().isEmpty());
    }

    @Test
    public void dashboardOpensEachOfItsSevenScreens() {
        GridView dashboard = activity.findViewById(R.id.gridview1);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < dashboard.getAdapter().getCount(); i++) {
            // Each item is clicked with a null view, using i as both position and id.
            dashboard.performItemClick(null, i, i);
            // getNextStartedActivity removes what it returns, so each pass reads the screen that
            // item started.
            opened.add(shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals(Stream.of(HistorySearch.class, GpsSendActivity.class, AlertsActivity.class, EventsActivity.class,
                ToolsActivity.class, SetupActivity.class, MyAccountActivity.class).map(Class::getName).collect(Collectors.toList()), opened);
    }

    @Test
    public void logoutClearsTheKeyAndReturnsToTheLoginScreen() {
        activity.findViewById(R.id.logout_button).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Logout empties both key stores: DataSaver and the preference manager.
        assertNull(DataSaver.getInstance(activity).load("api_key"));
        assertNull(MainApplication.get().getPrefManager().getAPIKey());
    }

    @Test
    public void aKeyTheServerRejectsLogsOut() {
        // The server does not accept this key, so the refresh's answer finishes the map and starts
        // the login screen.
        DataSaver.getInstance(activity).save("api_key", "revoked");
        activity.refresh();
        StubSession.waitFor(activity::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refreshMovesTheMarkerOfADeviceThatMoved() {
        session.server.moveDevice(2, 54.70, 25.30, 30);
        activity.refresh();
        // Casting to float matches the float precision of the marker's position.
        StubSession.waitFor(() -> marker("Truck 2") != null
                && marker("Truck 2").getPosition().equals(new LatLng((float) 54.70, (float) 25.30)));
    }

    @Test
    public void deviceEventsLeaveOutATimeThatDoesNotParseAndOutliveAFailureAfterClosing() {
        JsonObject odd = session.server.events().get(0);
        odd.addProperty("id", 200);
        // An event with id 200 and a time in another format is added; the panel must still list
        // only the one event it showed before.
        odd.addProperty("time", "02.05.2024 10:15:00");
        session.server.addEvent(odd);
        openTruck1FromTheDrawer();
        activity.findViewById(R.id.events_close_clickzones_layout).performClick();
        StubSession.waitFor(() -> tab(R.id.list) != null && ((ListView) tab(R.id.list)).getCount() == 1);

        // the panel opened again and closed before the server, now gone, fails to answer
        session.server.stop();
        activity.findViewById(R.id.events_close_clickzones_layout).performClick();
        // executePendingTransactions commits the open and then the close at once, so the panel is
        // gone before the failure arrives.
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.findViewById(R.id.close_clickzone).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        // The idle lets the failed request finish; the container must still be empty afterwards.
        Poll.idleFor(1000);
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
    }

    @Test
    public void refreshesWithClusteringDrawEachTailAndGeofenceOnce() {
        activity.findViewById(R.id.tintableSwitch_enable_clustering).performClick();
        // The clustered state holds four tails and two geofences before the refresh.
        StubSession.waitFor(() -> map.getPolylines().size() == 4 && activity.polygonsWithDetails.size() == 2);
        session.server.moveDevice(2, 54.70, 25.30, 30);
        activity.refresh();
        LatLng moved = new LatLng(54.70, 25.30);
        // The wait ends once a tail includes the moved point, and both counts must stay unchanged,
        // so the refresh redraws rather than adds.
        StubSession.waitFor(() -> map.getPolylines().stream().anyMatch(p -> p.getPoints().contains(moved)));
        assertEquals(4, map.getPolylines().size());
        assertEquals(2, activity.polygonsWithDetails.size());
    }

    @Test
    public void aPushReloadsTheRecentEventsOnceHoweverOftenTheMapResumed() {
        StubSession.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(AllEventsFragment.TAG) != null
                && activity.getSupportFragmentManager().findFragmentByTag(AllEventsFragment.TAG).isVisible());
        // Two pause and resume cycles come before the push; one broadcast must still cause exactly
        // one get_events request.
        controller.pause().resume().pause().resume();
        // The count of get_events requests so far is the baseline for the single reload.
        int before = Collections.frequency(session.server.requests(), "get_events");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("notificationBadge"));
        Poll.idleFor(1000);
        assertEquals(before + 1, Collections.frequency(session.server.requests(), "get_events"));
    }

    @Test
    public void aDeviceWithNoSensorsShowsNoneOfTheDeviceSelectedBefore() {
        session.server.removeSensors(2);
        // Device 2 moves with no sensors left; the wait for its marker shows the refresh has
        // landed before selecting.
        session.server.moveDevice(2, 54.70, 25.30, -1);
        activity.refresh();
        StubSession.waitFor(() -> marker("Truck 2") != null
                && marker("Truck 2").getPosition().equals(new LatLng((float) 54.70, (float) 25.30)));
        RecyclerView sensors = activity.findViewById(R.id.recyclerView_device_senors);
        activity.onDeviceSelected(1, true);
        // Device 1 fills four sensor rows, and selecting device 2 must empty the list rather than
        // keep them.
        assertEquals(4, sensors.getAdapter().getItemCount());
        activity.onDeviceSelected(2, true);
        assertEquals(0, sensors.getAdapter().getItemCount());
    }

    @Test
    public void aFailedCheckboxInTheFullListRollsBackItsOwnRowAndTheNextTapIsSent() {
        ExpandableListView drawer = activity.findViewById(R.id.expandable_list);
        StubSession.waitFor(() -> drawer.getExpandableListAdapter() != null);
        android.os.Bundle args = new android.os.Bundle();
        // Group 0's items are handed to the fragment under devicesArray, so it lists those two
        // devices.
        args.putParcelableArrayList("devicesArray", ((com.lantedex.android.adapters.ObjectsAdapter) drawer.getExpandableListAdapter()).getGroup(0).items);
        com.lantedex.android.fragments.BulkDevicesFragment list = new com.lantedex.android.fragments.BulkDevicesFragment();
        list.setArguments(args);
        // The container is made visible and the fragment committed at once, so its views exist
        // when they are read below.
        activity.findViewById(R.id.full_screen_fragment_container).setVisibility(View.VISIBLE);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.full_screen_fragment_container, list).commitNow();
        RecyclerView rows = list.getView().findViewById(R.id.recycler_view);
        StubSession.waitFor(() -> rows.getChildCount() == 2);
        // From here change_active_device answers with status 500.
        session.server.fail("change_active_device", 500);
        RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(0);
        CheckBox box = row.itemView.findViewById(R.id.checkbox);
        // Toast counts below are taken relative to this baseline.
        int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();

        // the row shows the other device when the request fails: that device's box is left alone
        tapCheckBox(box);
        // The holder is rebound to position 1 while the request is out, so the failure arrives
        // while the row shows the other device.
        rows.getAdapter().bindViewHolder(row, 1);
        StubSession.waitFor(() -> org.robolectric.shadows.ShadowToast.shownToastCount() == toasts + 1);
        assertTrue(box.isChecked());

        // on its own row the failure flips the box back, and the next tap is sent again
        rows.getAdapter().bindViewHolder(row, 0);
        tapCheckBox(box);
        StubSession.waitFor(() -> org.robolectric.shadows.ShadowToast.shownToastCount() == toasts + 2 && box.isChecked());
        tapCheckBox(box);
        // Three requests in all: the two that failed and the last tap.
        StubSession.waitFor(() -> Collections.frequency(session.server.requests(), "change_active_device") == 3);
    }

    private static void tapCheckBox(CheckBox box) {
        // Pressed before the click and released after, as a finger would.
        box.setPressed(true);
        box.performClick();
        box.setPressed(false);
    }

    @Test
    @Config(shadows = HostGeocoder.class)
    public void deviceDetailsLoadWhenThePanelIsMadeBeforeItsWindowIsShownAndLookUpTheAddressOffTheMainThread() {
        JsonObject truck = session.server.device(1);
        HostGeocoder.put(truck.get("lat").getAsDouble(), truck.get("lng").getAsDouble(), truck.get("address").getAsString());
        MainApplication.get().getPrefManager().setSelectedDeviceID(1);
        // A plain FragmentActivity hosts the panel, created and started but not yet resumed.
        ActivityController<androidx.fragment.app.FragmentActivity> host =
                Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).create().start();
        // the server answers once the window is shown: an answer before that is not for a shown panel
        synchronized (session.server) {
            // The fragment is added, and the host resumed and made visible, inside one block
            // synchronized on the server object.
            host.get().getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new com.lantedex.android.fragments.ObjectDetailsFragment()).commitNow();
            host.resume().visible();
        }
        TextView name = host.get().findViewById(R.id.device_name);
        StubSession.waitFor(() -> "Truck 1".equals(name.getText().toString()));
        // Once the name shows, the loading layout is gone.
        assertEquals(View.GONE, host.get().findViewById(R.id.loading_layout).getVisibility());
        TextView address = host.get().findViewById(R.id.address);
        StubSession.waitFor(() -> truck.get("address").getAsString().equals(address.getText().toString()));
        // HostGeocoder records whether the lookup ran on the main thread, and it must not have.
        assertFalse(HostGeocoder.onMainThread);
        host.pause().stop().destroy();
    }

    @Test
    public void aMapLeftWithinItsFirstSecondClosesWithoutFailing() {
        ActivityController<MapActivity> left = Robolectric.buildActivity(MapActivity.class).setup();
        // The map is taken down right after setup, and the idle of 1.5 seconds covers the second
        // after the start in which the events fragment would come.
        left.pause().stop().destroy();
        Poll.idleFor(1500);
        // No recent-events fragment was added to the destroyed map.
        assertNull(left.get().getSupportFragmentManager().findFragmentByTag(AllEventsFragment.TAG));
    }
}
