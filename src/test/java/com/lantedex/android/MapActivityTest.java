package com.lantedex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.provider.FirebaseInitProvider;
import com.lantedex.android.history.search.HistorySearch;
import com.lantedex.android.testing.ShadowTextBoundsPaint;
import com.lantedex.android.testing.StubSession;
import com.lantedex.android.utils.DataSaver;
import com.lantedex.android.utils.MainApplication;
import com.smartlocalizav2.R;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** The map screen against the stub server, started as a sign-in leaves it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTextBoundsPaint.class)
public class MapActivityTest {

    @Rule
    public StubSession session = new StubSession();

    private MapActivity activity;
    private GoogleMap map;

    @Before
    public void startMap() {
        // an app's process starts these providers; Robolectric starts none by itself
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        Robolectric.setupContentProvider(PicassoProvider.class);
        activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        GoogleMap[] ready = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> ready[0] = m);
        StubSession.waitFor(() -> ready[0] != null);
        map = ready[0];
        StubSession.waitFor(() -> shownDevices().size() == 3);
    }

    /** The names of the device markers shown, in order. */
    private List<String> shownDevices() {
        return map.getMarkers().stream().filter(m -> m.getTitle() != null && m.isVisible())
                .map(Marker::getTitle).sorted().collect(Collectors.toList());
    }

    private Marker marker(String title) {
        return map.getMarkers().stream().filter(m -> title.equals(m.getTitle())).findFirst().orElse(null);
    }

    /** The texts of the rows the drawer's device list shows, top down. */
    private List<String> drawerRows() {
        ExpandableListView list = activity.findViewById(R.id.expandable_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return rows;
    }

    private View drawerRow(String text) {
        ExpandableListView list = activity.findViewById(R.id.expandable_list);
        return list.getChildAt(drawerRows().indexOf(text));
    }

    @Test
    public void markersAreTheAccountsActiveDevices() {
        assertEquals(List.of("Truck 1", "Truck 2", "Van 1"), shownDevices());
        assertFalse(marker("Car 1").isVisible());
    }

    @Test
    public void drawerListsTheGroupsHidesADeviceAndSortsAToZ() {
        activity.findViewById(R.id.open_drawer_button).performClick();
        StubSession.waitFor(() -> drawerRows().equals(List.of("Trucks (2)", "Delivery vans (2)")));

        ExpandableListView list = activity.findViewById(R.id.expandable_list);
        list.performItemClick(drawerRow("Trucks (2)"), 0, 0);
        StubSession.waitFor(() -> drawerRows().contains("Truck 2"));
        CheckBox shown = drawerRow("Truck 2").findViewById(R.id.checkbox);
        shown.setPressed(true);
        shown.performClick();
        assertFalse(marker("Truck 2").isVisible());
        StubSession.waitFor(() -> session.server.device(2).getAsJsonObject("device_data").get("active").getAsInt() == 0);

        activity.findViewById(R.id.sort_button).performClick();
        StubSession.waitFor(() -> drawerRows().equals(List.of("Delivery vans (2)", "Trucks (2)")));
    }

    @Test
    public void settingsSheetSwitchesTheMapTypeAndClustersTheMarkers() {
        activity.findViewById(R.id.imageView_show_map_settings).performClick();
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(activity.findViewById(R.id.nestedScrollView_container));
        StubSession.waitFor(() -> sheet.getState() == BottomSheetBehavior.STATE_EXPANDED);
        activity.findViewById(R.id.relativeLayout_map_type_satellite_container).performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());

        // from the whole world's view the four devices of one city make one cluster
        activity.findViewById(R.id.imageView_zoom_out).performClick();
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
            dashboard.performItemClick(null, i, i);
            opened.add(shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals(Stream.of(HistorySearch.class, GpsSendActivity.class, AlertsActivity.class, EventsActivity.class,
                ToolsActivity.class, SetupActivity.class, MyAccountActivity.class).map(Class::getName).collect(Collectors.toList()), opened);
    }

    @Test
    public void logoutClearsTheKeyAndReturnsToTheLoginScreen() {
        activity.findViewById(R.id.logout_button).performClick();
        assertEquals("com.lantedex.android.LoginActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertNull(DataSaver.getInstance(activity).load("api_key"));
        assertNull(MainApplication.get().getPrefManager().getAPIKey());
    }

    @Test
    public void refreshMovesTheMarkerOfADeviceThatMoved() {
        session.server.moveDevice(2, 54.70, 25.30, 30);
        activity.refresh();
        StubSession.waitFor(() -> marker("Truck 2") != null
                && marker("Truck 2").getPosition().equals(new LatLng((float) 54.70, (float) 25.30)));
    }
}
