/*
 * Shows tracked devices on a Google Map and keeps them current, with drawers, a settings sheet,
 * geofences and temporary event pins. onMapReady starts a timer and calls refresh, which downloads
 * all devices once and afterwards only changes; handleGetDevicesResponse flattens the groups,
 * prepareMarkers builds each icon locally or through CustomTarget downloads, and
 * handlePreparedMarkers draws markers, tails, pins and geofences and moves the camera. The
 * clustering setting chooses a ClusterManager or plain markers, so initMap must run before markers
 * are added. The selected device id in preferences and mSelectedEventId decide which info window
 * opens and whether refreshes follow a device.
 */
package com.lantedex.android;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.SpannableString;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.nekocode.badge.BadgeDrawable;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.maps.android.SphericalUtil;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.algo.GridBasedAlgorithm;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.lantedex.android.adapters.AwesomeAdapter;
import com.lantedex.android.adapters.DeviceSensorsAdapter;
import com.lantedex.android.adapters.ObjectsAdapter;
import com.lantedex.android.api.API;
import com.lantedex.android.api.responses.GetDevicesItem;
import com.lantedex.android.api.responses.GetDevicesLatestResponse;
import com.lantedex.android.api.responses.GetGeofencesResult;
import com.lantedex.android.api.responses.RefreshFCMTokenResult;
import com.lantedex.android.constants.Default;
import com.lantedex.android.custom.NonScrollExpandableListView;
import com.lantedex.android.custom.TintableSwitch;
import com.lantedex.android.fragments.AllEventsFragment;
import com.lantedex.android.fragments.BulkDevicesFragment;
import com.lantedex.android.fragments.EventsFragment;
import com.lantedex.android.fragments.HistoryFragment;
import com.lantedex.android.fragments.ObjectDetailsFragment;
import com.lantedex.android.history.search.HistorySearch;
import com.lantedex.android.interfaces.IDeviceListener;
import com.lantedex.android.models.DashboardItem;
import com.lantedex.android.models.Device;
import com.lantedex.android.models.Event;
import com.lantedex.android.models.Geofence;
import com.lantedex.android.models.Icon;
import com.lantedex.android.models.MarkerData;
import com.lantedex.android.models.MyClusterItem;
import com.lantedex.android.models.PolygonWithName;
import com.lantedex.android.models.Sensor;
import com.lantedex.android.models.TailItem;
import com.lantedex.android.utils.DataSaver;
import com.lantedex.android.utils.IconColorHelper;
import com.lantedex.android.utils.LanguageHelper;
import com.lantedex.android.utils.MainApplication;
import com.lantedex.android.utils.MapActivityHelper;
import com.lantedex.android.utils.MarkerClustering;
import com.lantedex.android.utils.MyGridView;
import com.lantedex.android.utils.MyPreferenceManager;
import com.lantedex.android.utils.Utils;
import com.smartlocalizav2.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MapActivity extends MarkerClustering implements OnMapReadyCallback, IDeviceListener,
        GoogleMap.InfoWindowAdapter, AllEventsFragment.IEventClickListener,
        GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnCameraMoveListener,
        GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMarkerClickListener {
    /**
     * Tag for every log line, taken from the runtime class, so a subclass would log under its own
     * name.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Request code for the location permission prompt in showMyLocation;
     * onRequestPermissionsResult runs showMyLocation again when the answer comes back granted.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    /**
     * Request code for the system location settings screen opened by showGPSDisabledDialog;
     * onActivityResult only logs its return.
     */
    private static final int REQUEST_ENABLE_GPS = 1;
    /**
     * Request code for every dashboard activity started from the grid; a RESULT_OK reply may carry
     * an event under EXTRA_EVENT, which onActivityResult then shows on the map.
     */
    public static final int REQUEST_OPEN_MENU = 2;
    /**
     * ZOOMED_OUT, CENTERED_IN, USER_MOVED_CAMERA, DEVICE_SELECTED, EVENT_SELECTED,
     * EVENT_MARKER_CLICKED, DEVICE_MARKER_CLICKED, CLOSED_SLIDING_NAVIGATION and CAMERA_MOVED are
     * action codes for handleMapControlButtonsState; they take the distinct values 1 to 9 so its
     * switch can tell them apart.
     */
    private static final int ZOOMED_OUT = 1;
    /**
     * Wait before the recent events fragment is added to the right drawer, see setupRightDrawer.
     */
    private static final long DELAY_RIGHT_DRAWER_MS = 1000;
    /**
     * Zoom level the zoom-out button animates to; it lies below
     * MAP_ZOOM_DISTANCE_TO_SHOW_ZOOM_OUT, so camera moves during and after that animation keep the
     * zoom-out button hidden.
     */
    private static final float MAP_ZOOM_OUT_DISTANCE = 2;
    /**
     * Camera zoom at or above which CAMERA_MOVED shows the zoom-out button; for example zoom 2.5
     * hides it and zoom 3 shows it.
     */
    private static final float MAP_ZOOM_DISTANCE_TO_SHOW_ZOOM_OUT = 3;
    private static final int CENTERED_IN = 2;
    /**
     * Zoom level used whenever the camera centers on one device or event; DEVICE_MARKER_CLICKED
     * compares the current zoom with it exactly.
     */
    private static final float MAP_CENTER_IN_DEFAULT_DISTANCE = 17;
    private static final int USER_MOVED_CAMERA = 3;
    /**
     * Period of the timer in runTimer, and also the least time that must pass since
     * lastRefreshTime before a tick calls refresh.
     */
    private static final long MAP_REFRESH_INTERVAL_MS = 10000;
    private static final int EVENT_SELECTED = 5;
    /**
     * Marker kinds written into each plain marker's MarkerData tag and returned by
     * getInfoWindowType; handleMarkerClick branches on them.
     */
    public static final int MARKER_TYPE_DEVICE = 2;
    public static final int MARKER_TYPE_EVENT = 1;
    private static final int DEVICE_SELECTED = 4;
    /**
     * Duration of the camera animations that center on the selected device.
     */
    private static final int MAP_ANIMATION_DURATION_MS = 1000;
    /**
     * Number of marker passes an event pin stays in the event lists; each handlePreparedMarkers
     * pass counts it down through handleTimesToShow, and a click on the pin resets it.
     */
    private static final int MAP_REFRESH_TIMES_TO_SHOW = 6;
    private static final int EVENT_MARKER_CLICKED = 6;
    private static final int DEVICE_MARKER_CLICKED = 7;
    /**
     * Intent extra holding an Event as JSON, read in onActivityResult for REQUEST_OPEN_MENU
     * results.
     */
    public static final String EXTRA_EVENT = "com.smartlocalizaaclient.androidevent";
    private static final int CLOSED_SLIDING_NAVIGATION = 8;
    private static final int CAMERA_MOVED = 9;
    /**
     * Request code whose result makes onActivityResult redraw the objects list.
     */
    public static final int NEW_OBJECT = 20 ;
    /**
     * Null until onMapReady runs; apart from the check in onResume, the code that touches it
     * expects the map to be ready, including the bottom sheet switch handlers.
     */
    private GoogleMap mMap;
    TextView badge;
    Target target;
    /**
     * Last CustomTarget started by executeTarget.
     */
    CustomTarget customTarget;
    ImageView historyNavigationButton, objectDetailsNavigationButton, mapNavigationButton;
    View closeClickZone;
    private ObjectsAdapter objectsAdapter;
    LinearLayout menuDrawer, controlLayout, footerLayout;
    ImageView ivZoomOut, ivShowMapSettings, ivHideMapSettings, ivMapTypeNormal, ivMapTypeHybrid, ivMapTypeSatellite, ivMapTypeTerrain, ivCenterIn;
    TintableSwitch tsShowSensors, tsShowTails, tsShowGeofences, tsShowMyLocation, tsEnableAutoZoom, tsEnableClustering;
    RelativeLayout rlMapTypeNormalContainer, rlMapTypeHybridContainer, rlMapTypeSatelliteContainer, rlMapTypeTerrainContainer, slidingNavigation;
    FrameLayout closeSlidingNavLayout,rightDrawer;
    TextView updatetimer,newsAlerts, tvMapTypeNormal, tvMapTypeHybrid, tvMapTypeSatellite, tvMapTypeTerrain;
    Button button_send_gprs;
    RelativeLayout notificationsCloseClickzoneLayout,llLogoutButtonEmptyListContainer;
    NonScrollExpandableListView expandable_list;
    ImageView sortByABCButton,openDrawerButton,closeDrawerButton;
    CardView logoutButton,logoutButtonEmptyList;
    ImageView ivDashboardLogo;
    DrawerLayout drawerLayout;
    FrameLayout fragmentContainer,fullScreenFragmentContainer;
    ImageView notifications;
    View nodata_layout,content_layout;
    MyGridView gridview;
    GetGeofencesResult geofencesResult;
    private AwesomeAdapter<DashboardItem> adapter;
    /**
     * Device ids whose icon downloads started in the current prepareMarkers pass;
     * CustomTarget.onBitmapLoaded removes an id when its icon arrives, so handlePreparedMarkers
     * can log the ones still pending.
     */
    private ArrayList<Integer> mStartedIconDownloadDeviceIds;
    /**
     * Every CustomTarget of the current pass. Picasso keeps only a weak reference to a Target, so
     * this list is what keeps each download's callbacks from being garbage collected before they
     * fire.
     */
    private ArrayList<CustomTarget> mStartedTargets;
    /**
     * False while a prepareMarkers pass is collecting markers and true once handlePreparedMarkers
     * has run; icons that arrive after that are put on the map one by one through addMarker.
     */
    private boolean mHandledMostMarkers;
    /**
     * Device id to the id of the map marker that shows it, filled for plain markers and by
     * DeviceRenderer whenever a cluster or single item is rendered.
     */
    private HashMap<Integer, String> mDeviceIdMarkerIds;
    /**
     * Time of the latest refresh call, set even when that call is skipped; runTimer measures the
     * interval from it.
     */
    private long lastRefreshTime;
    /**
     * Whether setUpMenu has built the objects list; after that updateLeftDrawer only swaps its
     * data.
     */
    private boolean mIsMenuSetUp = false;
    /**
     * Raised while onDeviceChangeActive changes marker visibility. refresh, its response callbacks
     * and handlePreparedMarkers each check it, and the first one to find it raised lowers it and
     * drops its own work.
     */
    private boolean mDataIsBeingUpdated = false;
    /**
     * False means the next refresh downloads the full device list and replaces mGetDevicesItems;
     * true means it asks only for devices changed since mGetDevicesLatestTime. It becomes true
     * when a pass is drawn and is reset on clustering changes, API regeneration and when the
     * server reports more devices than are known.
     */
    private boolean mIsInitialDataLoaded = false;
    /**
     * Built by initMap only while clustering is enabled; the cluster calls elsewhere are guarded
     * by the same setting.
     */
    private ClusterManager<MyClusterItem> mClusterManager;
    private DeviceSensorsAdapter mDeviceSensorsAdapter;
    private AllEventsFragment mRecentEventsFragment;
    private BottomSheetBehavior<View> bsbShowSettings;
    /**
     * Tail polyline per device id; handlePreparedMarkers replaces each device's polyline on every
     * pass, and the tails switch toggles all of them.
     */
    private HashMap<Integer, Polyline> mDeviceIdPolylines = new HashMap<>();
    /**
     * Plain (unclustered) marker per device id, used to show or hide a device from the objects
     * list.
     */
    private HashMap<Integer, Marker> mDeviceIdMarkers = new HashMap<>();
    /**
     * Latest MyClusterItem per device id in both modes; centerIn, navigateToChangedLocation and
     * onDeviceSelected read positions from it, and showMarker adds items from it back to the
     * cluster manager.
     */
    private HashMap<Integer, MyClusterItem> mDeviceIdClusterItems = new HashMap<>();
    /**
     * Refresh timer; created by runTimer and cancelled and set to null in onPause, so onMapReady
     * knows to start a new one.
     */
    private Timer timer;
    /**
     * Device groups as the server sent them on the last full download, each with its own items
     * list; incremental responses patch devices inside these lists through changeMatchingDevices.
     */
    private ArrayList<GetDevicesItem> mGetDevicesItems;
    /**
     * All devices of all groups in one list, rebuilt from mGetDevicesItems on every response.
     */
    private ArrayList<Device> mAllDevices;
    /**
     * Count of markers built in the current pass, both arrows drawn locally and downloaded icons.
     */
    private int mMarkersPrepared = 0;
    /**
     * Event id to passes left to show. SparseIntArray.get returns 0 for a missing key, so every
     * check treats 0 as absent, and a count that reaches 0 is deleted rather than stored.
     */
    private SparseIntArray mEventIdTimesToShow = new SparseIntArray();
    /**
     * Event id to the pin's MyClusterItem and, below, to the Event itself, kept alongside
     * mEventIdTimesToShow and deleted with it; getInfoWindow reads the Event from here.
     */
    private SparseArray<MyClusterItem> mEventIdClusterItems = new SparseArray<>();
    private SparseArray<Event> mEventIdEvents = new SparseArray<>();
    /**
     * Geofence polygons with their label markers currently on the map; putGeofenceNameMarkers
     * rebuilds the list and the geofences switch toggles it.
     */
    ArrayList<PolygonWithName> polygonsWithDetails = new ArrayList<>();
    /**
     * Id of the event whose pin was clicked last, or UNSET_INT; while set, the next info window
     * describes that event, after which getInfoWindow unsets it.
     */
    private int mSelectedEventId = Default.UNSET_INT;
    /**
     * True once the user drags the map, picks or clicks an event, or closes the details panel;
     * while true, refreshes no longer move the camera to the selected device.
     */
    private boolean mUserMovedCamera = false;
    /**
     * Device per MyClusterItem id, which is the device id, so getInfoWindow looks devices up by
     * the selected device id.
     */
    private HashMap<Integer, Device> mMarkerIdDevices = new HashMap<>();
    /**
     * True when the user or the zoom-out button changed the zoom; following the selected device
     * then pans without resetting the zoom to MAP_CENTER_IN_DEFAULT_DISTANCE.
     */
    private boolean mUserChangedZoomLevel = false;
    /**
     * Server time from the last incremental response, sent with the next incremental request; 0
     * until the first one arrives.
     */
    private long mGetDevicesLatestTime = 0;
    /**
     * Firebase Messaging token from the first token request in onCreate, stored only when that
     * request succeeds.
     */
    String fcmToken = null;
    /**
     * Object id of the last clicked marker or of the device last picked from the list; the
     * notifications tab passes it to EventsFragment under "eventId".
     */
    public int mMarkerId = 0;
    /**
     * Fragment currently covering the map in fragment_container, or the bulk devices list; null
     * means the map itself is showing.
     */
    private Fragment lastFragment;
    /**
     * Badge receiver, registered once by setUpBadge and released in onDestroy.
     */
    private BroadcastReceiver mBadgeReceiver;
    /**
     * Remote on/off value and banner link for the banner dialog, both written by the database
     * listeners in showCommercialDialog.
     */
    private String commercialScreenBoolean = "";
    private String linkCommercialScreen = "http://203.0.113.10/authentication/create" ;

    /**
     * Ties the sensors strip to the user's show-sensors setting, which the switch in the bottom
     * sheet flips.
     */
    @Override
    protected boolean shouldShowDeviceSensors() {
        return prefs.isShowSensorsEnabled();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No device is selected when the screen is created, so no info window, sensor strip or
        // camera follow refers to a choice from before.
        prefs.setSelectedDeviceID(Default.UNSET_INT);

        // The com.firebase.client database needs the Android context set before any Firebase
        // reference is built, as showCommercialDialog does.
        Firebase.setAndroidContext(this);


        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives asynchronously in onMapReady; the timer, markers and geofences all start
        // from there.
        mapFragment.getMapAsync(this);

        ivDashboardLogo.setImageResource(R.mipmap.ic_launcher);

        // Builds the sensors strip, both drawers and the settings sheet before the map exists;
        // their handlers touch the map only when clicked.
        setupDeviceSensorsList();
        setupLeftDrawer();
        setupRightDrawer();
        setupBottomSheet();
        features();

        // Token requests complete later on their listeners; the first keeps the token in fcmToken,
        // the second, when it succeeds with a token, saves it in preferences.
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String token) {
                fcmToken = token;
            }
        });

        if (fcmToken == null) {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(@NonNull Task<String> task) {
                    if (!task.isSuccessful()) {
                        Log.w(TAG, "getInstanceId failed", task.getException());

                        return;
                    }

                    // Get new FCM registration token
                    String token = task.getResult();
                    if (token != null) {
                        prefs.setFCMToken(token);
                    }

                    Log.d(TAG, "FCM token received");
                }
            });
        }


        // With a stored API key, the token held in preferences at this moment is sent to the
        // server and a failure only shows a toast. Without a key the refreshed flag is set
        // instead, and onResume sends the token whenever it finds that flag.
        String apiKey = prefs.getAPIKey();
        if (apiKey != null) {
            API.get(getBaseContext())
                    .refreshFCMToken(apiKey, LanguageHelper.getLanguage(this), prefs.getFCMToken())

                    .enqueue(new Callback<RefreshFCMTokenResult>() {
                        @Override
                        public void onResponse(final Call<RefreshFCMTokenResult> call, Response<RefreshFCMTokenResult> response) {
                            Log.d(TAG, "onResponse: ");
                            if (response.isSuccessful()) {
                                RefreshFCMTokenResult result = response.body();
                                if (result != null) {
                                    Log.d(TAG, "Refresh token success:" + result);
                                } else {
                                    Log.d(TAG, "onResponse: result=null");
                                    Toast.makeText(MapActivity.this, getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Log.e(TAG, "Refresh token fail: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
                            }
                        }

                        @Override
                        public void onFailure(Call<RefreshFCMTokenResult> call, Throwable t) {
                            Log.e(TAG, "onFailure: ");
                            Toast.makeText(MapActivity.this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();

                        }
                    });
        } else {
            prefs.setIsFCMTokenRefreshed(true);
        }
    }

    private void setupDeviceSensorsList() {
        // Sensors scroll sideways in one row; the adapter starts empty and showDeviceSensors
        // refills it for each selected device.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mDeviceSensorsAdapter = new DeviceSensorsAdapter(new ArrayList<Sensor>(), MapActivity.this);
        rvDeviceSensors.setLayoutManager(linearLayoutManager);
        rvDeviceSensors.setAdapter(mDeviceSensorsAdapter);
    }

    private void setupBottomSheet() {
        // Get the bottomSheetBehavior from the layout
        View nestedScrollView = findViewById(R.id.nestedScrollView_container);
        // The settings panel starts hidden with a 300 px peek height and may be dragged away;
        // ivShowMapSettings cycles it through expanded, collapsed and hidden.
        bsbShowSettings = BottomSheetBehavior.from(nestedScrollView);
        bsbShowSettings.setHideable(true);
        bsbShowSettings.setPeekHeight(300);
        bsbShowSettings.setState(BottomSheetBehavior.STATE_HIDDEN);

        // Each map type row passes its GoogleMap constant to changeMapType, which also repaints
        // all four rows.
        rlMapTypeNormalContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
        });
        rlMapTypeHybridContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMapType(GoogleMap.MAP_TYPE_HYBRID);
            }
        });
        rlMapTypeSatelliteContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMapType(GoogleMap.MAP_TYPE_SATELLITE);
            }
        });
        rlMapTypeTerrainContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMapType(GoogleMap.MAP_TYPE_TERRAIN);
            }
        });

        // Each switch starts from its stored setting. The handlers below, except the my-location
        // one, flip the stored value instead of reading the switch, so switch and setting stay
        // equal only because they start equal.
        tsShowSensors.setThumbColor(ContextCompat.getColor(this, R.color._primary));
        tsShowSensors.setChecked(prefs.isShowSensorsEnabled());
        tsShowSensors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.setShowSensorsEnabled(!prefs.isShowSensorsEnabled());
                // Turning sensors off hides a visible strip at once; turning them on leaves the
                // strip as it is.
                if (!prefs.isShowSensorsEnabled() && rvDeviceSensors.getVisibility() == View.VISIBLE) {
                    rvDeviceSensors.setVisibility(View.GONE);
                }
            }
        });

        tsShowTails.setThumbColor(ContextCompat.getColor(this, R.color._primary));
        tsShowTails.setChecked(prefs.isShowTailsEnabled());
        tsShowTails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every stored tail follows the new setting at once; tails drawn later read the
                // setting in handlePreparedMarkers, where an inactive device's tail stays
                // invisible either way.
                prefs.setShowTailsEnabled(!prefs.isShowTailsEnabled());
                if (prefs.isShowTailsEnabled()) {
                    for (final Polyline polyline : mDeviceIdPolylines.values()) {
                        polyline.setVisible(true);
                    }
                } else {
                    for (final Polyline polyline : mDeviceIdPolylines.values()) {
                        polyline.setVisible(false);
                    }
                }
            }
        });

        tsShowGeofences.setThumbColor(ContextCompat.getColor(this, R.color._primary));
        tsShowGeofences.setChecked(prefs.isShowGeofencesEnabled());
        tsShowGeofences.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The polygons, their labels and the stored value change together;
                // putGeofenceNameMarkers applies the stored value again to every geofence it
                // draws.
                if (prefs.isShowGeofencesEnabled()) {
                    for (PolygonWithName polygonWithName : polygonsWithDetails) {
                        polygonWithName.getMarker().setVisible(false);
                        polygonWithName.getPolygon().setVisible(false);
                    }
                    prefs.setShowGeofencesEnabled(false);
                } else {
                    for (PolygonWithName polygonWithName : polygonsWithDetails) {
                        polygonWithName.getMarker().setVisible(true);
                        polygonWithName.getPolygon().setVisible(true);
                    }
                    prefs.setShowGeofencesEnabled(true);
                }
            }
        });

        tsShowMyLocation.setThumbColor(ContextCompat.getColor(this, R.color._primary));
        tsShowMyLocation.setChecked(prefs.isShowMyLocationEnabled());
        tsShowMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This switch's state is read rather than flipped; showMyLocation may then ask for
                // the location permission or, when GPS is missing, uncheck the switch again.
                prefs.setShowMyLocationEnabled(tsShowMyLocation.isChecked());
                showMyLocation();
            }
        });

        tsEnableAutoZoom.setThumbColor(ContextCompat.getColor(this, R.color._primary));
        tsEnableAutoZoom.setChecked(prefs.isAutoZoomEnabled());
        tsEnableAutoZoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Auto zoom is only read when handlePreparedMarkers runs, so the change shows on
                // the next refresh pass.
                prefs.setAutoZoomEnabled(!prefs.isAutoZoomEnabled());
            }
        });

        tsEnableClustering.setThumbColor(ContextCompat.getColor(this, R.color._primary));
        tsEnableClustering.setChecked(prefs.isClusteringEnabled());
        tsEnableClustering.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching clustering clears the map and rebuilds its listeners through initMap,
                // then forces a full download by lowering mIsInitialDataLoaded, so every marker,
                // tail and geofence is drawn again in the new mode.
                prefs.setClusteringEnabled(!prefs.isClusteringEnabled());
                mIsInitialDataLoaded = false;
                initMap();
                refresh();
            }
        });
    }

    /**
     * Does nothing when the map already has the chosen type; otherwise it sets the type and paints
     * the chosen row with the primary color and bordered circle and the other three in grey. For
     * example, choosing satellite from normal turns the satellite row primary and normal, hybrid
     * and terrain grey. Types other than these four fall through untouched.
     */
    private void changeMapType(int type) {
        switch (type) {
            case GoogleMap.MAP_TYPE_NORMAL:
                if (mMap.getMapType() != GoogleMap.MAP_TYPE_NORMAL) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                    ivMapTypeNormal.setColorFilter(ContextCompat.getColor(this, R.color._primary));
                    ivMapTypeNormal.setBackground(ContextCompat.getDrawable(this, R.drawable.circle_white_with_color_primary_border));
                    tvMapTypeNormal.setTextColor(ContextCompat.getColor(this, R.color._primary));

                    ivMapTypeHybrid.setColorFilter(ContextCompat.getColor(this, R.color.grey2));
                    ivMapTypeHybrid.setBackground(ContextCompat.getDrawable(this, R.drawable.circle_white_with_grey_border));
                    tvMapTypeHybrid.setTextColor(ContextCompat.getColor(this, R.color.grey2));

                    ivMapTypeSatellite.setColorFilter(ContextCompat.getColor(this, R.color.grey2));
                    ivMapTypeSatellite.setBackground(ContextCompat.getDrawable(this, R.drawable.circle_white_with_grey_border));
                    tvMapTypeSatellite.setTextColor(ContextCompat.getColor(this, R.color.grey2));

                    ivMapTypeTerrain.setColorFilter(ContextCompat.getColor(this, R.color.grey2));
                    ivMapTypeTerrain.setBackground(ContextCompat.getDrawable(this, R.drawable.circle_white_with_grey_border));
                    tvMapTypeTerrain.setTextColor(ContextCompat.getColor(this, R.color.grey2));
                }
                break;

            case GoogleMap.MAP_TYPE_HYBRID:
                if (mMap.getMapType() != GoogleMap.MAP_TYPE_HYBRID) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

                    ivMapTypeNormal.setColorFilter(ContextCompat.getColor(this, R.color.grey2));
                    ivMapTypeNormal.setBackground(ContextCompat.getDrawable(this, R.drawable.circle_white_with_grey_border));
                    tvMapTypeNormal.setTextColor(ContextCompat.getColor(this, R.color.grey2));

                    ivMapTypeHybrid.setColorFilter(ContextCompat.getColor(this, R.color._primary));
                    ivMapTypeHybrid.setBackground(ContextCompat.getDrawable(this, R.drawable.circle_white_with_color_primary_border));
                    tvMapTypeHybrid.setTextColor(ContextCompat.getColor(this, R.color._primary));

                    ivMapTypeSatellite.setColorFilter(ContextCompat.getColor(this, R.color.grey2));
                    ivMapTypeSatellite.setBackground(ContextCompat.getDrawable(this, R.drawable.circle_white_with_grey_border));
                    tvMapTypeSatellite.setTextColor(ContextCompat.getColor(this, R.color.grey2));

                    ivMapTypeTerrain.setColorFilter(ContextCompat.getColor(this, R.color.grey2));
                    ivMapTypeTerrain.setBackground(ContextCompat.getDrawable(this, R.drawable.circle_white_with_grey_border));
                    tvMapTypeTerrain.setTextColor(ContextCompat.getColor(this, R.color.grey2));
                }
                break;

            case GoogleMap.MAP_TYPE_SATELLITE:
                if (mMap.getMapType() != GoogleMap.MAP_TYPE_SATELLITE) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);

                    ivMapTypeNormal.setColorFilter(ContextCompat.getColor(this, R.color.grey2));
                    ivMapTypeNormal.setBackground(ContextCompat.getDrawable(this, R.drawable.circle_white_with_grey_border));
                    tvMapTypeNormal.setTextColor(ContextCompat.getColor(this, R.color.grey2));

                    ivMapTypeHybrid.setColorFilter(ContextCompat.getColor(this, R.color.grey2));
                    ivMapTypeHybrid.setBackground(ContextCompat.getDrawable(this, R.drawable.circle_white_with_grey_border));
                    tvMapTypeHybrid.setTextColor(ContextCompat.getColor(this, R.color.grey2));

                    ivMapTypeSatellite.setColorFilter(ContextCompat.getColor(this, R.color._primary));
                    ivMapTypeSatellite.setBackground(ContextCompat.getDrawable(this, R.drawable.circle_white_with_color_primary_border));
                    tvMapTypeSatellite.setTextColor(ContextCompat.getColor(this, R.color._primary));

                    ivMapTypeTerrain.setColorFilter(ContextCompat.getColor(this, R.color.grey2));
                    ivMapTypeTerrain.setBackground(ContextCompat.getDrawable(this, R.drawable.circle_white_with_grey_border));
                    tvMapTypeTerrain.setTextColor(ContextCompat.getColor(this, R.color.grey2));
                }
                break;

            case GoogleMap.MAP_TYPE_TERRAIN:
                if (mMap.getMapType() != GoogleMap.MAP_TYPE_TERRAIN) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);

                    ivMapTypeNormal.setColorFilter(ContextCompat.getColor(this, R.color.grey2));
                    ivMapTypeNormal.setBackground(ContextCompat.getDrawable(this, R.drawable.circle_white_with_grey_border));
                    tvMapTypeNormal.setTextColor(ContextCompat.getColor(this, R.color.grey2));

                    ivMapTypeHybrid.setColorFilter(ContextCompat.getColor(this, R.color.grey2));
                    ivMapTypeHybrid.setBackground(ContextCompat.getDrawable(this, R.drawable.circle_white_with_grey_border));
                    tvMapTypeHybrid.setTextColor(ContextCompat.getColor(this, R.color.grey2));

                    ivMapTypeSatellite.setColorFilter(ContextCompat.getColor(this, R.color.grey2));
                    ivMapTypeSatellite.setBackground(ContextCompat.getDrawable(this, R.drawable.circle_white_with_grey_border));
                    tvMapTypeSatellite.setTextColor(ContextCompat.getColor(this, R.color.grey2));

                    ivMapTypeTerrain.setColorFilter(ContextCompat.getColor(this, R.color._primary));
                    ivMapTypeTerrain.setBackground(ContextCompat.getDrawable(this, R.drawable.circle_white_with_color_primary_border));
                    tvMapTypeTerrain.setTextColor(ContextCompat.getColor(this, R.color._primary));
                }
                break;
        }
    }

    private void setupRightDrawer() {
        mRecentEventsFragment = new AllEventsFragment();
        // Adding the events fragment is delayed by DELAY_RIGHT_DRAWER_MS. Until then
        // mRecentEventsFragment is not attached; a screen left meanwhile adds none.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // commitAllowingStateLoss lets the add go through even when the activity has saved
                // its state during the delay.
                if (!isDestroyed())
                    getSupportFragmentManager().beginTransaction().add(R.id.right_drawer, mRecentEventsFragment, AllEventsFragment.TAG).commitAllowingStateLoss();
            }
        }, DELAY_RIGHT_DRAWER_MS);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the screen as visible to MainApplication; handleGetDevicesResponse asks it and
        // skips drawing while the screen is not visible.
        MainApplication.MapActivityResumed();
        // Restarts the timer that onPause cancelled; before the map is ready, onMapReady starts it
        // instead.
        if (mMap != null) runTimer();

        // The refreshed flag, set in onCreate when no API key exists, makes a resume send the
        // stored token to the server.
        if (prefs.getIsFCMTokenRefreshed()) {
            sendFCMTokenToServer();
        }

        // The badge is repainted from the stored count on every resume; the receiver inside
        // setUpBadge is registered only once.
        setUpBadge();

        // When the application reports that API data must be regenerated, the flag is cleared and
        // a full download follows.
        if (MainApplication.isApiRegenerationNeeded()) {
            MainApplication.setApiRegenerationNeeded(false);
            mIsInitialDataLoaded = false;
            refresh();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        MainApplication.MapActivityPaused();
        // Stops timer refreshes while the screen is in the background; the catch also covers a
        // timer that was never created because the map never became ready.
        try {
            timer.cancel();
            timer.purge();
            timer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver that setUpBadge registered on the first resume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBadgeReceiver);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A NEW_OBJECT result only redraws the objects list; the checks below still run for it.
        if (requestCode == NEW_OBJECT) {
            objectsAdapter.notifyDataSetChanged();
        }


        if (requestCode == REQUEST_ENABLE_GPS) {
            Log.d(TAG, "onActivityResult: requestCode=REQUEST_ENABLE_GPS");
        } else if (requestCode == REQUEST_OPEN_MENU) {
            // A dashboard activity may hand back an event as JSON; it is rebuilt with Gson and
            // shown exactly as a click in the recent events list would show it, while UNSET_STRING
            // means no event was chosen.
            if (resultCode == Activity.RESULT_OK && data != null) {
                final String eventString = data.getStringExtra(EXTRA_EVENT);
                if (!eventString.equals(Default.UNSET_STRING)) {
                    onEventClick(new Gson().fromJson(eventString, Event.class));
                } else {
                    Log.d(TAG, "onActivityResult: eventString.equals(Default.UNSET_STRING)");
                }
            } else {
                Log.d(TAG, "onActivityResult: resultCode != RESULT_OK || data == null");
            }
        }
    }


    private void setupLeftDrawer() {
        LinearLayout linearLayout_menu_drawer = findViewById(R.id.menu_drawer);
        // Raised so the drawer content draws above the map.
        linearLayout_menu_drawer.bringToFront();

        // Drawers cannot be swiped open; they open only through openDrawer calls from
        // openDrawerButton and the notifications icon.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        adapter = new AwesomeAdapter<DashboardItem>(MapActivity.this) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // Recycles the row view the grid passes back, inflating only when there is none.
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.adapter_dashboard, parent, false);
                }
                DashboardItem item = getItem(position);

                ImageView image = view.findViewById(R.id.image);
                TextView title = view.findViewById(R.id.title);


                if (item != null)
                    image.setImageResource(item.resId);
                title.setText(getString(item.titleResId));
                return view;
            }
        };
        ArrayList<DashboardItem> array = new ArrayList<>();

        // Seven fixed shortcuts, each naming the activity that a grid click starts for result with
        // REQUEST_OPEN_MENU.
        array.add(new DashboardItem(R.string.history, R.drawable.icon_history, HistorySearch.class));
        array.add(new DashboardItem(R.string.send_commands_gprs, R.drawable.icon_send_gprs, GpsSendActivity.class));
        array.add(new DashboardItem(R.string.manage_alerts, R.drawable.icon_manage_alerts, AlertsActivity.class));
        array.add(new DashboardItem(R.string.all_events, R.drawable.icon_events, EventsActivity.class));
        array.add(new DashboardItem(R.string.tools, R.drawable.icon_tools, ToolsActivity.class));
        array.add(new DashboardItem(R.string.setup, R.drawable.icon_setup, SetupActivity.class));
        array.add(new DashboardItem(R.string.myAccount, R.drawable.icon_information, MyAccountActivity.class));


        adapter.setArray(array);
        gridview.setAdapter(adapter);

        setOnclickListeners();
    }

    private void closeNavDrawer() {
        drawerLayout.closeDrawer(GravityCompat.START, true);
    }

    private void setOnclickListeners() {
        sortByABCButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sorting needs the objects list, which exists only after the first device
                // download.
                if (objectsAdapter == null) return;

                // The first click shows a title-sorted copy, leaving mGetDevicesItems in server
                // order for incremental updates and for the second click, which restores it.
                // Groups are collapsed because their positions change; a pair where either title
                // is null compares as equal.
                if (!objectsAdapter.getShouldSortByABC()) {
                    final ArrayList<GetDevicesItem> devicesItems = new ArrayList<>(mGetDevicesItems);
                    Collections.sort(devicesItems,
                            new Comparator<GetDevicesItem>() {
                                public int compare(GetDevicesItem o1, GetDevicesItem o2) {
                                    if (o1.title == null || o2.title == null)
                                        return 0;
                                    return o1.title.compareTo(o2.title);
                                }
                            });

                    objectsAdapter.setShouldSortByABC(true);
                    objectsAdapter.setArray(devicesItems);
                    collapseExpandableList();
                    objectsAdapter.notifyDataSetChanged();
                    sortByABCButton.setImageResource(R.drawable.sort_clicked);
                } else {
                    collapseExpandableList();
                    objectsAdapter.setShouldSortByABC(false);
                    objectsAdapter.setArray(mGetDevicesItems);
                    objectsAdapter.notifyDataSetChanged();
                    sortByABCButton.setImageResource(R.drawable.sort);
                }
            }
        });

        openDrawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings sheet is hidden before the left drawer opens.
                if (bsbShowSettings.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                    bsbShowSettings.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
                drawerLayout.openDrawer(GravityCompat.START, true);
            }
        });
        closeDrawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeNavDrawer();
            }
        });

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                try {
                    // Items naming an activity open it for result; an item without one opens an
                    // email chooser addressed to the support_email resource. Any exception, such
                    // as no app able to handle the intent, shows an error toast.
                    Class activityClass = adapter.getItem(position).activityClass;
                    if (activityClass != null) {
                        startActivityForResult(new Intent(MapActivity.this, activityClass), REQUEST_OPEN_MENU);
                    } else {
                        final Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", getResources().getString(R.string.support_email), null));
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Support");
                        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                        startActivity(Intent.createChooser(emailIntent, getString(R.string.sendEmail)));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "setOnclickListeners: error=", e);
                    Toast.makeText(MapActivity.this, R.string.errorHappened, Toast.LENGTH_SHORT).show();
                }
            }
        });

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
        logoutButtonEmptyList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });

        mapNavigationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the map by removing whatever fragment covers it; with none shown only
                // the icon changes.
                changeNavigationIcon(MapActivityHelper.NavigationItem.MAP);
                if (lastFragment != null) {
                    getSupportFragmentManager().beginTransaction().remove(lastFragment).commit();
                    lastFragment = null;
                    showContent();
                }
            }
        });


        objectDetailsNavigationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showObjectDetailsNavigation();
            }
        });

        historyNavigationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new HistoryFragment is added when the container is empty and replaces the
                // shown fragment otherwise; lastFragment then names it.
                changeNavigationIcon(MapActivityHelper.NavigationItem.HISTORY);
                HistoryFragment historyFragment = new HistoryFragment();
                if (lastFragment == null) {
                    getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, historyFragment).commit();
                } else {
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, historyFragment).commit();
                }
                lastFragment = historyFragment;
            }
        });

        notificationsCloseClickzoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The notifications tab opens EventsFragment with mMarkerId as its "eventId"
                // argument, following the same add-or-replace rule.
                changeNavigationIcon(MapActivityHelper.NavigationItem.NOTIFICATIONS);
                EventsFragment notificationsFragment = new EventsFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("eventId", mMarkerId);
                notificationsFragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                if (lastFragment == null) {
                    fragmentTransaction.add(R.id.fragment_container, notificationsFragment);
                } else {

                    fragmentTransaction.replace(R.id.fragment_container, notificationsFragment);
                }
                fragmentTransaction.commit();
                lastFragment = notificationsFragment;
            }
        });

        closeClickZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the details panel unselects the device, stops camera following and
                // removes any open tab fragment.
                prefs.setSelectedDeviceID(Default.UNSET_INT);
                hideDeviceDetailsViews();
                handleMapControlButtonsState(CLOSED_SLIDING_NAVIGATION);
                if (lastFragment != null) {
                    getSupportFragmentManager().beginTransaction().remove(lastFragment).commit();
                    lastFragment = null;
                }
                changeNavigationIcon(MapActivityHelper.NavigationItem.MAP);

            }
        });

        notifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings sheet is hidden, then a drawer listener is added before the right
                // drawer opens. When the drawer opens, the listener loads the recent events only
                // if they were not loaded yet, zeroes the stored notification count and repaints
                // the badge.
                if (bsbShowSettings.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                    bsbShowSettings.setState(BottomSheetBehavior.STATE_HIDDEN);
                }

                drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
                    @Override
                    public void onDrawerOpened(View drawerView) {
                        super.onDrawerOpened(drawerView);
                        if (!mRecentEventsFragment.isDataDownloaded()) {
                            mRecentEventsFragment.getData(3);
                        }
                        prefs.setKeyNotificationsCount(0);
                        showBadge();
                    }
                });
                drawerLayout.openDrawer(GravityCompat.END, true);
            }
        });

        ivShowMapSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles expanded to collapsed to hidden to expanded; dragging or settling states
                // are left alone.
                if (bsbShowSettings.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    bsbShowSettings.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else if (bsbShowSettings.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    bsbShowSettings.setState(BottomSheetBehavior.STATE_HIDDEN);
                } else if (bsbShowSettings.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                    bsbShowSettings.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });
        ivHideMapSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bsbShowSettings.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                    bsbShowSettings.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
            }
        });
    }

    private void showObjectDetailsNavigation() {

        // Opens the object details tab, adding or replacing the fragment in the container like the
        // other tabs.
        changeNavigationIcon(MapActivityHelper.NavigationItem.OBJECT_DETAILS);
        ObjectDetailsFragment objectDetailsFragment = new ObjectDetailsFragment();
        if (lastFragment == null) {

            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, objectDetailsFragment).commit();
        } else {

            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, objectDetailsFragment).commit();
        }
        lastFragment = objectDetailsFragment;
    }


    public void logout() {
        // Clears the stored API key and every preference, cancels the app's notifications, then
        // starts the login screen and finishes this one so back does not return here.
        DataSaver.getInstance(this).save("api_key", null);
        prefs.clear();

        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

        Intent intent = new Intent(MapActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();

    }


    private void deleteFirebaseInstanceId() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                FirebaseMessaging.getInstance().deleteToken();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
            }
        }.execute();
    }


    private Location getLastKnownLocation() {
        Location bestLocation = null;

        // Asks each enabled provider for its last fix and keeps the one with the smallest accuracy
        // radius. For example, a network fix at 30 m and a GPS fix at 8 m give the GPS fix;
        // providers without a fix are skipped, and the result is null when none has one.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            List<String> providers = locationManager.getProviders(true);
            boolean isGpsProvider = false;
            Location location;
            for (String provider : providers) {
                Log.d(TAG, "getLastKnownLocation: provider=" + provider);
                location = locationManager.getLastKnownLocation(provider);
                Log.d(TAG, "getLastKnownLocation: location: " + location);

                if (provider.equals(LocationManager.GPS_PROVIDER)) {
                    isGpsProvider = true;
                }

                if (location == null) {
                    continue;
                }
                if (bestLocation == null || location.getAccuracy() < bestLocation.getAccuracy()) {
                    bestLocation = location;
                    Log.d(TAG, "getLastKnownLocation: best last known location=" + bestLocation);
                }
            }
            // When GPS is not among the enabled providers the my-location switch is unchecked and
            // the settings dialog offered. setChecked does not fire the switch's click listener,
            // so the stored setting stays on.
            if (!isGpsProvider) {
                tsShowMyLocation.setChecked(false);
                showGPSDisabledDialog();
            }
        }
        return bestLocation;
    }

    /** On, asks for the location permission, then shows the map's my-location layer; off, hides it. */
    private void showMyLocation() {
        if (!prefs.isShowMyLocationEnabled()) {
            mMap.setMyLocationEnabled(false);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives in onRequestPermissionsResult, which calls this method again when
            // the first permission was granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
        } else {
            // With permission granted, getLastKnownLocation runs for its GPS check, which may
            // uncheck the switch and show the settings dialog.
            mMap.setMyLocationEnabled(true);
            getLastKnownLocation();
        }
    }

    public void showGPSDisabledDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.gps_disabled_title);
        alertDialog.setMessage(R.string.gps_disabled_description);
        alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The settings screen returns with REQUEST_ENABLE_GPS, which onActivityResult only
                // logs.
                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_ENABLE_GPS);
            }
        });
        alertDialog.setNegativeButton(android.R.string.cancel, null);
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // onPause sets timer to null, so this starts a timer only when none is running.
        if (timer == null)
            runTimer();

        // With rotation off the map stays north-up, so arrow bitmaps rotated by course point the
        // same way on screen as on the ground.
        mMap.getUiSettings().setRotateGesturesEnabled(false);


        mMap.getUiSettings().setMapToolbarEnabled(true);
        // The built-in my-location button is hidden; the layer is switched from the settings sheet
        // instead.
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        showMyLocation();
        mMap.setOnCameraMoveStartedListener(this);
        mMap.setOnCameraMoveListener(this);
        // Fixed starting view at zoom 4, kept until auto zoom, a selection or the user moves the
        // camera.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-16.679900, -49.255000), 4));

        // Each bringToFront puts its view above its siblings, so where these share a parent the
        // last one, the fragment container, ends on top.
        slidingNavigation.bringToFront();
        closeSlidingNavLayout.bringToFront();
        notificationsCloseClickzoneLayout.bringToFront();
        fragmentContainer.bringToFront();


        // The zoom-out button starts hidden; onCameraMove shows it once the zoom reaches
        // MAP_ZOOM_DISTANCE_TO_SHOW_ZOOM_OUT.
        ivZoomOut.setVisibility(View.GONE);
        ivZoomOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zoomOut();
            }
        });

        // controlLayout serves as the re-center button: hidden at first, shown by
        // handleMapControlButtonsState when the selected device is no longer followed at default
        // zoom, and its click calls centerIn.
        controlLayout.setVisibility(View.GONE);
        controlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                centerIn();
            }
        });

        // initMap must come before refresh so the first markers go through the matching clustering
        // setup.
        initMap();

        refresh();

        // Geofences are downloaded once per map; on success the coordinate strings are parsed and
        // the shapes drawn with 12 px labels.
        API.get(MapActivity.this)
                .getGeofences((String) DataSaver.getInstance(this).load("api_key"), LanguageHelper.getLanguage(this))
                .enqueue(new Callback<GetGeofencesResult>() {
                    @Override
                    public void onResponse(Call<GetGeofencesResult> call, Response<GetGeofencesResult> response) {

                        Log.d(TAG, "onResponse111111: ");
                        if (response.isSuccessful()) {
                            GetGeofencesResult result = response.body();
                            if (result != null) {
                                // The result is kept so every later handlePreparedMarkers pass can
                                // redraw the geofences from it.
                                geofencesResult = result;
                                decomposeGeofenceCoordinates();
                                putGeofenceNameMarkers(12);
                            } else {
                                Log.d(TAG, "onResponse: result=null");
                                Toast.makeText(MapActivity.this, getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Log.e(TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
                            Toast.makeText(MapActivity.this, getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<GetGeofencesResult> call, Throwable t) {
                        Log.e(TAG, "onFailure: " + t.getLocalizedMessage());
                        Toast.makeText(MapActivity.this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void initMap() {
        // Clearing removes every marker, polyline and polygon, so the next pass has to redraw them
        // all.
        mMap.clear();
        if (prefs.isClusteringEnabled()) {
            // A new manager per call, with a grid algorithm and DeviceRenderer; mClusterManager is
            // assigned first because DeviceRenderer's constructor reads it. Marker and info-window
            // clicks go to the manager, which calls back this activity's cluster listeners, and
            // info windows come from the manager's MarkerManager.
            mClusterManager = new ClusterManager<MyClusterItem>(this, mMap);
            mClusterManager.setAlgorithm(new GridBasedAlgorithm<MyClusterItem>());
            mClusterManager.setRenderer(new DeviceRenderer());
            mClusterManager.setOnClusterClickListener(this);
            mClusterManager.setOnClusterInfoWindowClickListener(this);
            mClusterManager.setOnClusterItemClickListener(this);
            mClusterManager.setOnClusterItemInfoWindowClickListener(this);
            mClusterManager.getMarkerCollection().setOnInfoWindowClickListener(this);
            mMap.setOnMarkerClickListener(mClusterManager);
            mMap.setOnInfoWindowClickListener(mClusterManager);
            mMap.setInfoWindowAdapter(mClusterManager.getMarkerManager());
        } else {
            // Without clustering this activity supplies info windows and handles marker and
            // info-window clicks itself.
            mMap.setInfoWindowAdapter(this);
            mMap.setOnInfoWindowClickListener(this);
            mMap.setOnMarkerClickListener(this);
        }
    }

    private void zoomOut() {
        // Marks the zoom as changed by the user, so following keeps this zoom, then animates to
        // MAP_ZOOM_OUT_DISTANCE.
        handleMapControlButtonsState(ZOOMED_OUT);
        mMap.animateCamera(CameraUpdateFactory
                .zoomTo(MAP_ZOOM_OUT_DISTANCE));
    }

    /**
     * Single place that sets the two follow flags and the visibility of the re-center
     * (controlLayout) and zoom-out buttons for each action code.
     */
    private void handleMapControlButtonsState(int actionPerformed) {
        switch (actionPerformed) {
            case ZOOMED_OUT: // on zoomOut clicked
                // Zooming out keeps following the selected device at the new zoom; the re-center
                // button appears only on the map tab with a device selected.
                mUserMovedCamera = false;
                mUserChangedZoomLevel = true;
                if (mNavigationItem.equals(MapActivityHelper.NavigationItem.MAP) && prefs.getSelectedDeviceID() != Default.UNSET_INT) {
                    controlLayout.setVisibility(View.VISIBLE);
                }
                ivZoomOut.setVisibility(View.GONE);
                break;

            case CENTERED_IN:
                // Centering and selecting a device both resume full following at
                // MAP_CENTER_IN_DEFAULT_DISTANCE and hide the re-center button.
                mUserMovedCamera = false;
                mUserChangedZoomLevel = false;
                controlLayout.setVisibility(View.GONE);
                ivZoomOut.setVisibility(View.VISIBLE);
                break;

            case USER_MOVED_CAMERA:
                // A drag stops following and keeps the user's zoom; the re-center button offers
                // the way back when a device is selected on the map tab.
                mUserMovedCamera = true;
                mUserChangedZoomLevel = true;
                if (mNavigationItem.equals(MapActivityHelper.NavigationItem.MAP) && prefs.getSelectedDeviceID() != Default.UNSET_INT) {
                    controlLayout.setVisibility(View.VISIBLE);
                }
                break;

            case DEVICE_SELECTED:
                mUserMovedCamera = false;
                mUserChangedZoomLevel = false;
                controlLayout.setVisibility(View.GONE);
                ivZoomOut.setVisibility(View.VISIBLE);
                break;

            case EVENT_SELECTED:
                // An event from the list takes the camera away from any device.
                mUserMovedCamera = true;
                mUserChangedZoomLevel = true;
                controlLayout.setVisibility(View.GONE);
                break;

            case EVENT_MARKER_CLICKED:
                // An event pin click stops following but leaves the zoom flag as it was.
                mUserMovedCamera = true;
                controlLayout.setVisibility(View.GONE);
                break;

            case DEVICE_MARKER_CLICKED:
                // A device pin click resumes following; the re-center button shows unless the zoom
                // is exactly 17, so it shows at 15.5.
                mUserMovedCamera = false;
                if (mMap.getCameraPosition().zoom != MAP_CENTER_IN_DEFAULT_DISTANCE) {
                    controlLayout.setVisibility(View.VISIBLE);
                } else {
                    controlLayout.setVisibility(View.GONE);
                }
                break;

            case CLOSED_SLIDING_NAVIGATION:
                // Closing the details panel stops following.
                mUserMovedCamera = true;
                controlLayout.setVisibility(View.GONE);
                break;

            case CAMERA_MOVED:
                // Runs on every frame of camera movement, and changes visibility only when it
                // differs. Zoom 3 or more shows the zoom-out button, below 3 hides it.
                if (mMap.getCameraPosition().zoom >= MAP_ZOOM_DISTANCE_TO_SHOW_ZOOM_OUT) {
                    if (ivZoomOut.getVisibility() == View.GONE) {
                        ivZoomOut.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (ivZoomOut.getVisibility() == View.VISIBLE) {
                        ivZoomOut.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    /**
     * Center in actual object's position
     */
    private void centerIn() {
        // No item exists for a device without a position, since prepareMarkers skips devices at
        // latitude or longitude 0; then the camera does not move.
        MyClusterItem clusterItem = mDeviceIdClusterItems.get(prefs.getSelectedDeviceID());

        if (clusterItem != null) {
            handleMapControlButtonsState(CENTERED_IN);

            showContent();

            // Animates to the device at zoom 17 over MAP_ANIMATION_DURATION_MS; the callbacks do
            // nothing.
            mMap.animateCamera(CameraUpdateFactory
                            .newLatLngZoom(clusterItem.getPosition(), MAP_CENTER_IN_DEFAULT_DISTANCE),
                    MAP_ANIMATION_DURATION_MS, new GoogleMap.CancelableCallback() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onFinish() {
                        }
                    });
        } else {
            Log.d(TAG, "centerIn: clusterItem == null");
        }
    }

    public void putGeofenceNameMarkers(int polygonTextSize) {
        // Draws nothing until the geofence download has produced a result with a list.
        if (geofencesResult != null && geofencesResult.items != null && geofencesResult.items.geofences != null) {
            // An earlier call's polygons and labels are taken off, so that each call draws them once.
            for (PolygonWithName polygonWithName : polygonsWithDetails) {
                polygonWithName.getPolygon().remove();
                polygonWithName.getMarker().remove();
            }
            polygonsWithDetails.clear();
            // Only geofences with active == 1 are drawn.
            for (Geofence geofence : geofencesResult.items.geofences) {
                if (geofence.active == 1) {
                    String polygonName = geofence.name;
                    Paint.FontMetrics fm = new Paint.FontMetrics();
                    Paint textPaint = new Paint();
                    String polygonColor;
                    // A non-null color containing at least one letter or digit is used as given
                    // and anything else gets a fixed fallback color; the value is then parsed with
                    // Color.parseColor.
                    if (geofence.polygon_color != null && (geofence.polygon_color.matches(".*[a-zA-Z]+.*") || Pattern.compile("(.)*(\\d)(.)*").matcher(geofence.polygon_color).matches())) {
                        polygonColor = geofence.polygon_color;
                    } else {
                        polygonColor = "#A9A9A9";
                    }
                    textPaint.setColor(Color.parseColor(polygonColor));
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    if (geofence.coordinatesList != null) {
                        // SphericalUtil.computeArea gives square meters; polygons over 1E07 m²,
                        // for example 5 km by 5 km at 2.5E07 m², get 30 px text and smaller ones
                        // polygonTextSize.
                        double area = SphericalUtil.computeArea(geofence.coordinatesList);
                        if (Double.compare(area, 1E07) > 0) {
                            textPaint.setTextSize(30);
                        } else {
                            textPaint.setTextSize(polygonTextSize);
                        }
                    }
                    textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
                    textPaint.getFontMetrics(fm);
                    // textPaint2 draws the label bitmap and is stored with the polygon; its color
                    // is set only when polygon_color is non-empty and not a lone "#", otherwise it
                    // keeps Paint's default black.
                    Paint.FontMetrics fm2 = new Paint.FontMetrics();
                    Paint textPaint2 = new Paint();
                    // -1 marks a geofence without a usable color
                    int color = -1;
                    if (geofence.polygon_color != null && !geofence.polygon_color.equals("") && !geofence.polygon_color.equals("#")) {
                        color = Color.parseColor(polygonColor);
                        textPaint2.setColor(color);
                    }
                    textPaint2.setTextAlign(Paint.Align.CENTER);
                    if (geofence.coordinatesList != null) {
                        double area = SphericalUtil.computeArea(geofence.coordinatesList);
                        if (Double.compare(area, 1E07) > 0) {
                            textPaint2.setTextSize(30);
                        } else {
                            textPaint2.setTextSize(polygonTextSize);
                        }
                    }
                    textPaint2.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
                    textPaint2.getFontMetrics(fm2);

                    Rect bounds = new Rect();
                    // The bitmap is exactly the measured text bounds; drawing at half the width
                    // with centered alignment and at baseline height - bounds.bottom keeps
                    // descenders inside. For bounds from -20 to 6 the bitmap is 26 px tall with
                    // the baseline at 20.
                    textPaint2.getTextBounds(polygonName, 0, polygonName.length(), bounds);
                    Bitmap textBmp = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(textBmp);
                    canvas.drawText(polygonName, canvas.getWidth() / 2, canvas.getHeight() - bounds.bottom, textPaint2);

                    if (geofence.coordinatesList != null) {
                        // The label sits at the vertex average from centroid and is anchored at
                        // its bottom center, so the text stands just above that point.
                        MarkerOptions markerOptions = new MarkerOptions()
                                .position(centroid(geofence.coordinatesList))
                                .icon(BitmapDescriptorFactory.fromBitmap(textBmp))
                                .anchor(0.5f, 1.0f);

                        Marker textMarker = mMap.addMarker(markerOptions);

                        PolygonOptions polygonOptions = new PolygonOptions()
                                .addAll(geofence.coordinatesList);
                        // Stroke uses the color; fill prepends the alpha byte 59 to its hex digits
                        // for a see-through version, so "#FF8800" becomes "#59FF8800". This
                        // expects a "#" followed by six hex digits; polygons left at -1 keep the
                        // library's default stroke and fill.
                        if (color != -1) {
                            polygonOptions
                                    .strokeColor(Color.parseColor(polygonColor))
                                    .fillColor(Color.parseColor("#59" + polygonColor.substring(1)));
                        }

                        // Each entry keeps the polygon, its label paint, options, label marker and
                        // geofence, so later calls can remove or toggle them.
                        polygonsWithDetails.add(new PolygonWithName(mMap.addPolygon(polygonOptions), textPaint2, markerOptions, textMarker, geofence));
                        // After each addition every stored entry is set to the stored geofences
                        // setting, so all drawn geofences end up matching it.
                        if (!prefs.isShowGeofencesEnabled()) {
                            for (PolygonWithName polygonWithName : polygonsWithDetails) {
                                polygonWithName.getMarker().setVisible(false);
                                polygonWithName.getPolygon().setVisible(false);
                            }
                        } else {
                            for (PolygonWithName polygonWithName : polygonsWithDetails) {
                                polygonWithName.getMarker().setVisible(true);
                                polygonWithName.getPolygon().setVisible(true);

                            }
                        }
                    }
                }

            }
        } else {
            Log.d(TAG, "putGeofenceNameMarkers: geofencesResult == null");
        }
    }

    public void decomposeGeofenceCoordinates() {
        // Turns each active geofence's coordinates string into a LatLng list stored on the
        // geofence itself, which putGeofenceNameMarkers reads.
        if (geofencesResult != null && geofencesResult.items != null && geofencesResult.items.geofences != null) {
            int i = 0;
            while (i < geofencesResult.items.geofences.size()) {
                if (geofencesResult.items.geofences.get(i).active == 1) {
                    String geofenceCoordsArray = geofencesResult.items.geofences.get(i).coordinates;
                    String latStr = "";
                    String lngStr = "";
                    ArrayList<LatLng> coordinatesList = new ArrayList<>();
                    ArrayList<String> geofenceCoordsList = new ArrayList<>();

                    try {
                        // The string must be a JSON array whose elements, each taken as a string,
                        // are the points. Invalid JSON leaves the list empty, and the geofence's
                        // earlier coordinatesList stays untouched.
                        JSONArray jsonArray = new JSONArray(geofenceCoordsArray);
                        for (int j = 0; j < jsonArray.length(); j++) {
                            geofenceCoordsList.add(jsonArray.getString(j));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Log.d("coordinates", geofenceCoordsArray);
                    for (String arrItem : geofenceCoordsList) {
                        // Each pattern needs one character before the key that does not itself
                        // start the key, such as the opening brace, and captures the signed
                        // decimal after it. For {"lat":10.5,"lng":-3.25} this gives LatLng(10.5,
                        // -3.25); a missing key leaves 0, and when a key appears twice the last
                        // match wins.
                        Pattern latPattern = Pattern.compile("(?:(?!\"lat\":).)\"lat\":([+-]?\\d*\\.?\\d+)");
                        Pattern lngPattern = Pattern.compile("(?:(?!\"lng\":).)\"lng\":([+-]?\\d*\\.?\\d+)");
                        Matcher latMatcher = latPattern.matcher(arrItem);
                        Matcher lngMatcher = lngPattern.matcher(arrItem);
                        double lat = 0;
                        double lng = 0;

                        while (latMatcher.find()) {
                            latStr = latMatcher.group(1);
                            lat = Double.parseDouble(latStr);
                        }
                        while (lngMatcher.find()) {
                            lngStr = lngMatcher.group(1);
                            lng = Double.parseDouble(lngStr);
                        }

                        coordinatesList.add(new LatLng(lat, lng));
                        // The same list object is stored after each point, so the geofence ends up
                        // with all points of the array in order.
                        geofencesResult.items.geofences.get(i).coordinatesList = coordinatesList;
                    }
                }
                i++;
            }
        }
    }

    private LatLng centroid(List<LatLng> points) {
        // Plain average of the vertices, not the area centroid; for the square (0,0), (0,2),
        // (2,2), (2,0) it gives (1,1). An empty list divides 0 by 0 and gives NaN.
        double[] centroid = {0.0, 0.0};
        for (int i = 0; i < points.size(); i++) {
            centroid[0] += points.get(i).latitude;
            centroid[1] += points.get(i).longitude;
        }
        int totalPoints = points.size();
        centroid[0] = centroid[0] / totalPoints;
        centroid[1] = centroid[1] / totalPoints;

        return new LatLng(centroid[0], centroid[1]);
    }


    public void refresh() {
        // Stamped before any early return, so the timer waits a full interval even after a skipped
        // or logged-out call.
        lastRefreshTime = System.currentTimeMillis();
        // An empty stored key ends the session through logout.
        if (((String) DataSaver.getInstance(this).load("api_key")).equals("")) {
            logout();
        } else {
            // A raised update flag skips this one refresh and lowers the flag, so the next tick
            // refreshes normally.
            if (mDataIsBeingUpdated) {
                mDataIsBeingUpdated = false;
                Log.d(TAG, "refresh: mDataIsBeingUpdated=true, skipping refresh");
                return;
            }

            // After the first full load only changes are requested, sending the server time from
            // the previous incremental response.
            if (mIsInitialDataLoaded) {
                API.get(MapActivity.this)
                        .getDevicesLatest((String) DataSaver.getInstance(this).load("api_key"), LanguageHelper.getLanguage(this), mGetDevicesLatestTime)
                        .enqueue(new Callback<GetDevicesLatestResponse>() {
                            @Override
                            public void onResponse(Call<GetDevicesLatestResponse> call, Response<GetDevicesLatestResponse> response) {
                                Log.d(TAG, "onResponse: ");
                                // 401 ends the session; any other error status shows a toast.
                                if (response.isSuccessful() || response.code() == 401) {
                                    if (response.code() == 401) {
                                        MapActivity.this.logout();
                                    } else {
                                        // Same one-time skip as above, applied when the response
                                        // arrives.
                                        if (mDataIsBeingUpdated) {
                                            mDataIsBeingUpdated = false;
                                            Log.d(TAG, "refresh: mDataIsBeingUpdated=true, skipping refresh");
                                            return;
                                        }

                                        GetDevicesLatestResponse result = response.body();
                                        if (result != null) {
                                            // The new server time is kept even when the item list
                                            // is missing.
                                            mGetDevicesLatestTime = result.time;
                                            Log.d(TAG, "onResponse: result.time=" + mGetDevicesLatestTime);
                                            if (result.items == null) {
                                                Log.e(TAG, "onResponse: result.items == null");
                                            } else {
                                                // More devices in the response than are known, for
                                                // example 11 against 10, forces a full download that
                                                // replaces everything instead of patching.
                                                if (mAllDevices.size() < result.items.size()) {
                                                    mIsInitialDataLoaded = false;
                                                    refresh();
                                                    return;
                                                }
                                                // Passes the stored groups with the changed devices,
                                                // which handleGetDevicesResponse patches in before
                                                // redrawing.
                                                handleGetDevicesResponse(mGetDevicesItems, result.items);
                                            }
                                        } else {
                                            Log.e(TAG, "onResponse: result == null");
                                        }
                                    }
                                } else {
                                    Log.e(TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
                                    Toast.makeText(MapActivity.this, getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<GetDevicesLatestResponse> call, Throwable t) {
                                Log.e(TAG, "onFailure: " + t.getLocalizedMessage());
                                Toast.makeText(MapActivity.this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();

                            }
                        });
            } else {
                // Full download of the grouped device list; a null body reaches
                // handleGetDevicesResponse, which shows the error toast.
                API.get(MapActivity.this)
                        .getDevices((String) DataSaver.getInstance(this).load("api_key"), LanguageHelper.getLanguage(this))
                        .enqueue(new Callback<ArrayList<GetDevicesItem>>() {
                            @Override
                            public void onResponse(final Call<ArrayList<GetDevicesItem>> call, Response<ArrayList<GetDevicesItem>> response) {
                                Log.d(TAG, "onResponse: ");
                                if (response.isSuccessful() || response.code() == 401) {
                                    if (response.code() == 401) {
                                        MapActivity.this.logout();
                                    } else {
                                        if (mDataIsBeingUpdated) {
                                            mDataIsBeingUpdated = false;
                                            Log.d(TAG, "refresh: mDataIsBeingUpdated=true, skipping refresh");
                                            return;
                                        }

                                        ArrayList<GetDevicesItem> result = response.body();
                                        handleGetDevicesResponse(result, null);
                                    }
                                } else {
                                    // Unlike the incremental branch, other error statuses here are
                                    // only logged.
                                    Log.e(TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
                                }
                            }

                            @Override
                            public void onFailure(Call<ArrayList<GetDevicesItem>> call, Throwable t) {
                                Log.e(TAG, "onFailure: " + t.getLocalizedMessage());
                                Toast.makeText(MapActivity.this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        }
    }

    public void handleGetDevicesResponse(ArrayList<GetDevicesItem> items, ArrayList<Device> changedItems) {
        // items is the freshly downloaded group list on a full load and mGetDevicesItems itself on
        // an incremental one.
        if (items != null) {
            Log.d(TAG, "success: loaded devices array");

            // A full load replaces the groups; an incremental one patches devices inside them and
            // needs the changed list.
            if (!mIsInitialDataLoaded) {
                mGetDevicesItems = items;
            } else {
                if (changedItems != null) {
                    changeMatchingDevices(changedItems);
                } else {
                    Log.e(TAG, "handleGetDevicesResponse: changedDevices == null");
                }
            }

            // Display markers
            mAllDevices = new ArrayList<>();
            // The flat device list is rebuilt from every group on each call, so it holds the
            // patched devices.
            if (mGetDevicesItems != null) {
                for (GetDevicesItem getDevicesItem : mGetDevicesItems) {
                    mAllDevices.addAll(getDevicesItem.items);
                }
            }

            // While the screen is not visible the data is kept but nothing is drawn, and
            // mIsInitialDataLoaded keeps its old value.
            if (!MainApplication.isMapActivityVisible()) {
                return;
            }

            // With no devices nothing is drawn but the menu is still built and the load marked
            // done; otherwise prepareMarkers builds the icons and handlePreparedMarkers finishes
            // the pass.
            if (mAllDevices.size() > 0) {
                prepareMarkers();
            } else {
                updateLeftDrawer();
                mIsInitialDataLoaded = true;
            }
        } else {
            Log.e(TAG, "onResponse: result=null");
            Toast.makeText(MapActivity.this, getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
        }
    }

    private void changeMatchingDevices(ArrayList<Device> changedDevices) {
        // Replaces in place each device that matches a changed one by id or by device_data id;
        // each changed device that matched is then removed from changedDevices so later devices
        // are not compared with it. Changes matching nothing are dropped. Groups [A(1), B(2)] with
        // changes [B'(2)] become [A, B'].
        for (int i = 0; i < mGetDevicesItems.size(); i++) {
            GetDevicesItem item = mGetDevicesItems.get(i);
            for (int j = 0; j < item.items.size(); j++) {
                Device device = item.items.get(j);
                ArrayList<Device> itemsToDelete = new ArrayList<>();
                for (int k = 0; k < changedDevices.size(); k++) {
                    Device changedDevice = changedDevices.get(k);
                    if (device.id == changedDevice.id
                            || (device.device_data != null && changedDevice.device_data != null
                            && device.device_data.id == changedDevice.device_data.id)) {
                        Log.d(TAG, "changeMatchingDevices: updating mData");
                        mGetDevicesItems.get(i).items.set(j, changedDevice);
                        itemsToDelete.add(changedDevice);
                    }
                }

                changedDevices.removeAll(itemsToDelete);
            }
        }
    }

    private ArrayList<Device> changeMatchingDevices(ArrayList<Device> itemsTemp, ArrayList<Device> itemsOriginal) {
        ArrayList<Device> itemsResult = new ArrayList<>();
        if (itemsTemp != null && itemsOriginal != null) {
            for (int i = 0; i < itemsTemp.size(); i++) {
                for (int j = 0; j < itemsOriginal.size(); j++) {
                    if (itemsTemp.get(i).id == itemsOriginal.get(j).id) {
                        itemsResult.remove(i);
                    }
                }
            }
        } else {
            Log.e(TAG, "changeMatchingDevices: itemsTemp == null || itemsOriginal == null || itemsResult == null");
        }
        return itemsResult;
    }

    /**
     * Builds map items for all devices with a position. Arrow icons are drawn locally,
     * other icons are downloaded through {@link CustomTarget}.
     */
    private void prepareMarkers() {
        // Resets the per-pass state; each pass starts with fresh marker and id lists that the
        // CustomTargets it starts share.
        mHandledMostMarkers = false;
        final ArrayList<MyClusterItem> markers = new ArrayList<>();
        final ArrayList<Integer> deviceIds = new ArrayList<>();
        mMarkersPrepared = 0;
        mDeviceIdMarkerIds = new HashMap<>();
        mStartedTargets = new ArrayList<>();
        mStartedIconDownloadDeviceIds = new ArrayList<>();
        for (int i = 0; i < mAllDevices.size(); i++) {
            final Device item = mAllDevices.get(i);
            // Devices whose latitude or longitude is exactly 0 get no marker, icon or tail.
            if (item.lat != 0 && item.lng != 0) {
                final Icon icon = item.device_data.icon;

                final String iconType = item.device_data.icon_type;
                // Base address prepended to each icon path for downloads.
                final String serverBase = (String) DataSaver.getInstance(MapActivity.this).load("server_base");
                try {
                    // Arrow icons are drawn from a vector and finish at once; any other icon type
                    // is downloaded. An exception for a device, such as a missing icon type or an
                    // unparsable course, skips that device.
                    if (iconType.equalsIgnoreCase("arrow")) {
                        final int iconColor;
                        // With icon_colors the arrow color follows the device's online status,
                        // otherwise its icon_color; -1 from either path means unknown and gives
                        // red.
                        if (item.icon_colors != null) {
                            IconColorHelper.mapIconColorByActiveState(MapActivity.this, item.icon_colors);
                            iconColor = IconColorHelper.getColorCodeByOnlineStatus(MapActivity.this, item.online);
                        } else {
                            iconColor = IconColorHelper.getColorCode(MapActivity.this, item.icon_color);
                        }
                        final int color;
                        if (iconColor == -1) {
                            color = ContextCompat.getColor(MapActivity.this, R.color._red);
                        } else {
                            color = iconColor;
                        }

                        Bitmap bmp = getBitmapFromVectorDrawable(MapActivity.this, R.drawable.arrow, color);
                        if (bmp != null) {
                            int width = bmp.getWidth();
                            // The arrow is stretched to 1.3 times its height, so 40 x 40 becomes
                            // 40 x 52, then rotated by the device's course.
                            int height = (int) (bmp.getHeight() * 1.3);
                            bmp = Bitmap.createScaledBitmap(bmp, width, height, true);
                            bmp = rotateArrow(bmp, Float.parseFloat(item.course));

                            MyClusterItem marker = new MyClusterItem();
                            // The item records device_data.course as its course.
                            final float course = Float.valueOf(item.device_data.course);
                            marker.setId(item.id);
                            // Arrow markers sit 0.00005 degrees of latitude, about 5.5 m, south of
                            // the reported position; downloaded icons use the position unchanged.
                            marker.setPosition(new LatLng(item.lat - 0.00005, item.lng));
                            marker.setTitle(item.name);
                            marker.setIcon(bmp);
                            marker.setCourse(course);
                            // Only devices with device_data.active == 1 are shown; the others are
                            // still built so they can be shown later.
                            marker.setShown(item.device_data.active == 1);
                            markers.add(marker);
                            deviceIds.add(item.id);
                            mMarkersPrepared++;
                            // Only the last device index closes the pass. When the last device has
                            // an arrow this happens inside the loop, before downloads for earlier
                            // devices finish, and those join one by one through addMarker.
                            if (i == mAllDevices.size() - 1) {
                                handlePreparedMarkers(markers, deviceIds);
                            }
                        } else {
                            Log.d(TAG, "onResponse: bmp == null");
                        }
                    } else {
                        // Passes a 1-based position, so the target for the last device sees
                        // position equal to the count and closes the pass. If that download
                        // finishes before others, the rest arrive after handlePreparedMarkers and
                        // are added singly.
                        executeTarget(serverBase, item, icon, i + 1, mAllDevices.size(), iconType, mAllDevices, deviceIds, markers);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "prepareMarkers: error=", e);
                    // A failure on the last device still closes the pass with the markers gathered
                    // so far.
                    if (i == mAllDevices.size() - 1) {
                        handlePreparedMarkers(markers, deviceIds);
                    }
                }
            } else {
                // The last device without a position also closes the pass.
                if (i == mAllDevices.size() - 1) {
                    handlePreparedMarkers(markers, deviceIds);
                }
            }
        }
    }


    @Override
    public void onCameraMoveStarted(int reason) {
        // Only gestures stop following; camera moves started by this code or by the map API leave
        // the flags alone.
        if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
            handleMapControlButtonsState(USER_MOVED_CAMERA);
        }
    }

    @Override
    public void onCameraMove() {
        // Called continuously while the camera moves, including during animations.
        handleMapControlButtonsState(CAMERA_MOVED);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        handleMarkerClick(marker);
    }

    private void handleMarkerClick(Marker marker) {
        // The settings sheet is hidden on any marker click.
        if (bsbShowSettings.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            bsbShowSettings.setState(BottomSheetBehavior.STATE_HIDDEN);
        }

        MarkerData markerData = (MarkerData) marker.getTag();
        if (markerData != null) {
            // mMarkerId takes the clicked object id even when the checks below reject the marker.
            mMarkerId = markerData.getObjectId();
        }
        // Markers without a full tag, such as geofence labels, are only logged.
        if (markerData != null && markerData.getMarkerType() != Default.UNSET_INT && markerData.getObjectId() != Default.UNSET_INT) {
            if (markerData.getMarkerType() == MARKER_TYPE_DEVICE) {
                // A device pin selects the device, clears the event selection so the device info
                // window is built, and shows its sensors and details.
                mSelectedEventId = Default.UNSET_INT;
                prefs.setSelectedDeviceID(markerData.getObjectId());
                handleMapControlButtonsState(DEVICE_MARKER_CLICKED);
                showDeviceSensors();
                showDeviceDetailsViews();
            } else {
                // An event pin unselects the device, keeps the event for its info window and
                // restarts the pin's countdown.
                mSelectedEventId = markerData.getObjectId();
                prefs.setSelectedDeviceID(Default.UNSET_INT);
                handleMapControlButtonsState(EVENT_MARKER_CLICKED);

                toggleEventToShowList(mSelectedEventId);
            }
        } else {
            Log.d(TAG, "handleMarkerClick: markerData == null || markerData.getMarkerType() == null || markerData.getObjectId() == null");
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false keeps the map's default handling, which centers on the marker and opens
        // its info window.
        handleMarkerClick(marker);
        return false;
    }

    private void executeTarget(final String serverBase, final Device item, final Icon icon, int position, int allItemsCount, String iconType,
                               ArrayList<Device> allDevices, ArrayList<Integer> deviceIds, ArrayList<MyClusterItem> markers) {
        Log.d(TAG, "executeTarget: id=" + item.id);
        // Each download gets its own target carrying the device and the pass's shared lists, kept
        // in mStartedTargets. On a memory-cache hit Picasso may call the target before into
        // returns.
        CustomTarget target = new CustomTarget(item, icon, position, allItemsCount, iconType, allDevices, deviceIds, markers);
        customTarget = target;
        mStartedTargets.add(target);
        mStartedIconDownloadDeviceIds.add(item.id);
        Picasso.get()
                .load(serverBase + icon.path)
                .into(customTarget);
    }

    private void setUpMenu(final ArrayList<GetDevicesItem> getDevicesItems) {
        // Shows the list footer and hides the logout button meant for an empty list.
        footerLayout.setVisibility(View.VISIBLE);
        llLogoutButtonEmptyListContainer.setVisibility(View.GONE);

        // The adapter is built once and reused; the list is given the adapter again either way.
        if (objectsAdapter == null) {
            objectsAdapter = new ObjectsAdapter(MapActivity.this, getDevicesItems, MapActivity.this);
        } else {
            objectsAdapter.setArray(getDevicesItems);
            objectsAdapter.notifyDataSetChanged();
        }
        expandable_list.setAdapter(objectsAdapter);
        expandable_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Large groups open in a full screen list instead of expanding in the drawer
                if (objectsAdapter.getChildrenCount(groupPosition) > ObjectsAdapter.MAX_NUMBER_OF_DEVICES) {
                    ArrayList<Device> devicesArray = objectsAdapter.getGroup(groupPosition).items;

                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("devicesArray", devicesArray);
                    BulkDevicesFragment devicesFragment = new BulkDevicesFragment();
                    // The bulk list becomes lastFragment, so showContent later removes it and
                    // hides the full-screen container; the back stack entry lets back close it
                    // too.
                    lastFragment = devicesFragment;
                    devicesFragment.setArguments(bundle);
                    drawerLayout.closeDrawer(GravityCompat.START, true);

                    fullScreenFragmentContainer.setVisibility(View.VISIBLE);
                    fullScreenFragmentContainer.bringToFront();
                    getSupportFragmentManager().beginTransaction().add(R.id.full_screen_fragment_container, devicesFragment).addToBackStack(null).commit();
                    return true;
                } else {
                    // Returning true in both branches stops the list's own expand handling, so
                    // this toggle is the only one.
                    if (expandable_list.isGroupExpanded(groupPosition)) {
                        expandable_list.collapseGroup(groupPosition);
                    } else {
                        expandable_list.expandGroup(groupPosition);
                    }
                    return true;
                }
            }
        });
        expandable_list.setChildDivider(getDrawable(R.drawable.child_separator));

        mIsMenuSetUp = true;
    }

    private void updateMenuData(ArrayList<GetDevicesItem> getDevicesItems) {

        if (objectsAdapter != null) {
            objectsAdapter.setArray(getDevicesItems);
            objectsAdapter.notifyDataSetChanged();
        } else {
            Log.d(TAG, "updateMenuData: objectsAdapter == null");
        }
    }


    public void handlePreparedMarkers(final ArrayList<MyClusterItem> markers, final ArrayList<Integer> deviceIds) {
        // From here on, icons that arrive late are placed singly by CustomTarget through
        // addMarker.
        mHandledMostMarkers = true;
        if (mMarkersPrepared != markers.size()) {
            Log.d(TAG, "handlePreparedMarkers: failed to download all markers!");
        }

        // A raised update flag drops this whole pass once; mIsInitialDataLoaded then stays
        // unchanged.
        if (mDataIsBeingUpdated) {
            mDataIsBeingUpdated = false;
            Log.d(TAG, "refresh: mDataIsBeingUpdated=true, skipping refresh");
            return;
        }

        // Put markers
        addMarkers(markers);
        // Devices come first, then event pins and geofences, since in plain mode addMarkers clears
        // the map and everything else has to be drawn after it.
        addEventMarkers();
        decomposeGeofenceCoordinates();
        putGeofenceNameMarkers(12);
        // With auto zoom, several markers make the camera fit the shown ones with 50 dp padding;
        // LatLngBounds.Builder.build throws when none is shown, which the catch absorbs. A single
        // marker is centered at zoom 17 whether shown or not.
        if (prefs.isAutoZoomEnabled()) {
            if (markers.size() > 1) {
                try {
                    ArrayList<MyClusterItem> shownItems = new ArrayList<>();
                    for (int k = 0; k < markers.size(); k++) {
                        if (markers.get(k).isShown()) {
                            shownItems.add(markers.get(k));
                        }
                    }

                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (MyClusterItem marker : shownItems) {
                        builder.include(marker.getPosition());
                    }
                    mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), Utils.dpToPx(this, 50)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (markers.size() > 0) {
                mMap.moveCamera(CameraUpdateFactory
                        .newLatLngZoom(markers.get(0).getPosition(), 17));
            }
        }

        Log.d(TAG, "onPostExecute: icons downloaded and added to mMap, total markers: " + markers.size());
        // markers and deviceIds are filled in pairs, so index i of each belongs to the same
        // device.
        for (int i = 0; i < markers.size(); i++) {
            final MyClusterItem marker = markers.get(i);

            // Put marker

            int deviceId = deviceIds.get(i);
            // A device seen before keeps its stored item, whose position and icon are copied from
            // the new one so later reads of mDeviceIdClusterItems see the latest values.
            if (mDeviceIdClusterItems.containsKey(deviceId)) {
                mDeviceIdClusterItems.get(deviceId).setPosition(new LatLng(marker.getPosition().latitude, marker.getPosition().longitude));
                mDeviceIdClusterItems.get(deviceId).setIcon(marker.getIcon());
            } else {
                // A first-seen device is recorded after being added to the cluster manager when
                // shown, or given a plain marker if none is recorded for it yet.
                if (prefs.isClusteringEnabled()) {
                    if (marker.isShown()) mClusterManager.addItem(marker);
                } else if (!mDeviceIdMarkers.containsKey(deviceId)) {
                    Marker m = mMap.addMarker(
                            new MarkerOptions().position(marker.getPosition())
                                    .icon(BitmapDescriptorFactory.fromBitmap(marker.getIcon()))
                                    .title(marker.getTitle()).visible(marker.isShown()));
                    MarkerData markerData = new MarkerData();
                    markerData.setMarkerType(MARKER_TYPE_DEVICE);
                    markerData.setObjectId(marker.getId());
                    m.setTag(markerData);

                    mDeviceIdMarkerIds.put(marker.getId(), m.getId());
                    mDeviceIdMarkers.put(marker.getId(), m);
                }
                mDeviceIdClusterItems.put(deviceId, marker);

            }

            // Put Polyline
            PolylineOptions polylineOptions = new PolylineOptions();
            // A tail shows only with tails enabled and an active device.
            if (!prefs.isShowTailsEnabled() || !marker.isShown()) {
                polylineOptions.visible(false);
            } else {
                polylineOptions.visible(true);
            }
            // A new polyline is added on every pass. It replaces the device's earlier one, which
            // is taken off the map (the map is not cleared with clustering).
            Polyline polyline = mMap.addPolyline(polylineOptions);
            Polyline oldPolyline = mDeviceIdPolylines.put(deviceId, polyline);
            if (oldPolyline != null) oldPolyline.remove();
            Device deviceToDisplay = null;
            // Looks up the Device for this id; with duplicate ids the last one wins.
            for (Device device : mAllDevices) {
                if (device.id == deviceId) {
                    deviceToDisplay = device;
                }
            }
            // Recorded under the item id, which equals the device id, for getInfoWindow.
            mMarkerIdDevices.put(marker.getId(), deviceToDisplay);
            if (deviceToDisplay != null) {
                ArrayList<LatLng> latLngArrayList = new ArrayList<>();
                int tailIndex = 0;

                for (TailItem tailItem : deviceToDisplay.tail) {
                    tailIndex++;
                    // Tail points with an empty or missing coordinate are skipped; the rest are
                    // parsed as decimal strings.
                    if (tailItem.lng == null || tailItem.lng.isEmpty() || tailItem.lat == null || tailItem.lat.isEmpty()) {
                        Log.i(TAG, "empty lat OR lng of TailItem object");
                    } else {
                        Log.i(TAG, "i: " + tailIndex + " lng " + tailItem.lng + " lat:" + tailItem.lat);
                        latLngArrayList.add(new LatLng(Double.valueOf(tailItem.lat), Double.valueOf(tailItem.lng)));
                    }
                }
                polyline.setPoints(latLngArrayList);
                polyline.setWidth(Utils.dpToPx(MapActivity.this, 2));
                // The tail color must be lowercase hex as checkColorCode demands: "#ff8800" is
                // used, while "#FF8800", "red" or an empty value draws green.
                if (deviceToDisplay.device_data.tail_color != null && !deviceToDisplay.device_data.tail_color.isEmpty()) {
                    if (checkColorCode(deviceToDisplay.device_data.tail_color)) {
                        polyline.setColor(Color.parseColor(deviceToDisplay.device_data.tail_color));
                    } else {
                        polyline.setColor(Color.GREEN);
                    }
                } else {
                    Log.i(TAG, "EMPTY: " + deviceToDisplay.device_data.tail_color);
                    polyline.setColor(Color.GREEN);
                }

            } else {
                Log.d(TAG, "handlePreparedMarkers: deviceToDisplay == null");
            }
        }


        // Items were added without reclustering above, so one cluster call here renders them all.
        if (prefs.isClusteringEnabled()) {
            mClusterManager.cluster();
        }

        updateLeftDrawer();
        // The pass is done, so later refreshes become incremental.
        mIsInitialDataLoaded = true;
        // Logs the targets started in this pass and the device ids whose icons have not arrived
        // yet.
        Log.d(TAG, "handlePreparedMarkers: not finished targets count:" + mStartedTargets.size());
        for (CustomTarget customtarget : mStartedTargets) {
            Log.d(TAG, "handlePreparedMarkers: device id=" + customtarget.mItem.id);
        }
        Log.d(TAG, "handlePreparedMarkers: not finished to download icons size=" + mStartedIconDownloadDeviceIds.size());
        for (Integer deviceId : mStartedIconDownloadDeviceIds) {
            Log.d(TAG, "handlePreparedMarkers: device id=" + deviceId);
        }

        // Last, the camera follows the selected device if the user has not taken over.
        navigateToChangedLocation();
    }

    private boolean checkColorCode(String hexColor) {
        Pattern pattern;
        Matcher matcher;
        // Only lowercase hex digits are accepted, and the whole string must match.
        final String HEX_PATTERN = "#([0-9a-f]{3}|[0-9a-f]{6}|[0-9a-f]{8})";

        pattern = Pattern.compile(HEX_PATTERN);
        // Match a hex number with a colour code to check the data is in form - #000000 #00000000 #000.

        matcher = pattern.matcher(hexColor);
        // Match the colour code with the pattern.

        return matcher.matches();
        // Return a boolean of the match
    }

    private void addEventMarkers() {
        // Each tracked event is counted down once per pass, and those with passes left are drawn
        // again, since addMarkers has just cleared the map or the cluster items. With
        // MAP_REFRESH_TIMES_TO_SHOW at 6, a new pin is redrawn on five passes and dropped on the
        // sixth unless clicked meanwhile.
        ArrayList<MyClusterItem> eventsToShow = new ArrayList<>();
        for (int i = 0; i < mEventIdClusterItems.size(); i++) {
            int eventId = mEventIdClusterItems.keyAt(i);
            if (!handleTimesToShow(eventId)) {
                eventsToShow.add(mEventIdClusterItems.valueAt(i));
            }
        }

        // Put markers
        if (prefs.isClusteringEnabled()) {
            // Added without reclustering; handlePreparedMarkers reclusters once afterwards.
            mClusterManager.addItems(eventsToShow);
        } else {
            for (MyClusterItem marker : eventsToShow) {
                Marker m = mMap.addMarker(
                        new MarkerOptions().position(marker.getPosition())
                                .icon(BitmapDescriptorFactory.fromBitmap(marker.getIcon()))
                                .title(marker.getTitle()).visible(marker.isShown()));
                // Event pins carry the event id in their tag, so a click finds the stored Event.
                MarkerData markerData = new MarkerData();
                markerData.setMarkerType(MARKER_TYPE_EVENT);
                markerData.setObjectId(marker.getEventId());
                m.setTag(markerData);
            }
        }
    }

    private void updateLeftDrawer() {
        // Sets the groups on an existing adapter, then builds the menu the first time or refreshes
        // its data afterwards.
        if (objectsAdapter != null) {
            objectsAdapter.setArray(mGetDevicesItems);
            objectsAdapter.notifyDataSetChanged();
        }
        if (!mIsMenuSetUp) {
            setUpMenu(mGetDevicesItems);
        } else {
            updateMenuData(mGetDevicesItems);
        }
    }


    private void addMarkers(final ArrayList<MyClusterItem> markers) {
        if (prefs.isClusteringEnabled()) {
            // Clustering mode replaces all cluster items with this pass's devices.
            mClusterManager.clearItems();
            // Hidden devices are left out, as without clustering their markers are invisible.
            for (MyClusterItem marker : markers) if (marker.isShown()) mClusterManager.addItem(marker);
        } else {
            // Plain mode clears the whole map, including tails, geofences and event pins, and
            // redraws each device marker tagged for clicks and recorded by device id.
            mMap.clear();
            for (MyClusterItem marker : markers) {
                Marker m = mMap.addMarker(
                        new MarkerOptions().position(marker.getPosition())
                                .icon(BitmapDescriptorFactory.fromBitmap(marker.getIcon()))
                                .title(marker.getTitle()).visible(marker.isShown()));
                MarkerData markerData = new MarkerData();
                markerData.setMarkerType(MARKER_TYPE_DEVICE);
                markerData.setObjectId(marker.getId());
                m.setTag(markerData);

                mDeviceIdMarkerIds.put(marker.getId(), m.getId());
                mDeviceIdMarkers.put(marker.getId(), m);
            }
        }
    }

    public void addMarker(MyClusterItem marker) {
        // Used for icons arriving after the pass closed; in clustering mode a shown item is added
        // and the map reclustered at once.
        if (prefs.isClusteringEnabled()) {
            if (marker.isShown()) mClusterManager.addItem(marker);
            mClusterManager.cluster();
        } else {
            Marker m = mMap.addMarker(
                    new MarkerOptions().position(marker.getPosition())
                            .icon(BitmapDescriptorFactory.fromBitmap(marker.getIcon()))
                            .title(marker.getTitle()).visible(marker.isShown()));
            MarkerData markerData = new MarkerData();
            markerData.setMarkerType(MARKER_TYPE_DEVICE);
            markerData.setObjectId(marker.getId());
            m.setTag(markerData);

            mDeviceIdMarkerIds.put(marker.getId(), m.getId());
            mDeviceIdMarkers.put(marker.getId(), m);
        }
    }

    @Override
    public View getInfoWindow(final Marker marker) {
        // Builds the whole window; its type follows mSelectedEventId, which handleMarkerClick and
        // onClusterItemClick set before the window opens.
        switch (getInfoWindowType()) {
            case MARKER_TYPE_EVENT: {
                final View v;
                final Event event = mEventIdEvents.get(mSelectedEventId);

                if (event != null) {
                    v = getLayoutInflater().inflate(R.layout.layout_event_info_window, null);

                    TextView textView_device_name = v.findViewById(R.id.textView_device_name);
                    LinearLayout linearLayout_address_container = v.findViewById(R.id.linearLayout_address_container);
                    TextView textView_address_value = v.findViewById(R.id.textView_address_value);
                    LinearLayout linearLayout_latitude_container = v.findViewById(R.id.linearLayout_latitude_container);
                    TextView textView_latitude_value = v.findViewById(R.id.textView_latitude_value);
                    LinearLayout linearLayout_longitude_container = v.findViewById(R.id.linearLayout_longitude_container);
                    TextView textView_longitude_value = v.findViewById(R.id.textView_longitude_value);
                    LinearLayout linearLayout_altitude_container = v.findViewById(R.id.linearLayout_altitude_container);
                    TextView textView_altitude_value = v.findViewById(R.id.textView_altitude_value);
                    LinearLayout linearLayout_speed_container = v.findViewById(R.id.linearLayout_speed_container);
                    TextView textView_speed_value = v.findViewById(R.id.textView_speed_value);
                    LinearLayout linearLayout_time_container = v.findViewById(R.id.linearLayout_time_container);
                    TextView textView_time_value = v.findViewById(R.id.textView_time_value);

                    // Rows with a null value are hidden; coordinates, altitude and speed go
                    // through their string resources.
                    if (event.device_name != null) {
                        textView_device_name.setText(event.device_name);
                    }
                    if (event.address != null) {
                        textView_address_value.setText(event.address);
                    } else {
                        linearLayout_address_container.setVisibility(View.GONE);
                    }
                    if (event.latitude != null) {
                        textView_latitude_value.setText(getString(R.string.value_degree_placeholder, String.valueOf(event.latitude)));
                    } else {
                        linearLayout_latitude_container.setVisibility(View.GONE);
                    }
                    if (event.longitude != null) {
                        textView_longitude_value.setText(getString(R.string.value_degree_placeholder, String.valueOf(event.longitude)));
                    } else {
                        linearLayout_longitude_container.setVisibility(View.GONE);
                    }
                    if (event.altitude != null) {
                        textView_altitude_value.setText(getString(R.string.value_altitude_placeholder, String.valueOf(event.altitude)));
                    } else {
                        linearLayout_altitude_container.setVisibility(View.GONE);
                    }
                    if (event.speed != null) {
                        textView_speed_value.setText(getString(R.string.value_speed_placeholder, String.valueOf(event.speed)));
                    } else {
                        linearLayout_speed_container.setVisibility(View.GONE);
                    }
                    if (event.time != null) {
                        textView_time_value.setText(String.valueOf(event.time));
                    } else {
                        linearLayout_time_container.setVisibility(View.GONE);
                    }

                    v.bringToFront();
                } else {
                    Log.d(TAG, "getInfoWindow: event == null");
                    Toast.makeText(this, R.string.errorHappened, Toast.LENGTH_SHORT).show();
                    v = null;
                }
                // The event selection is used up by this one window, so the next one describes a
                // device unless another event pin is clicked.
                mSelectedEventId = Default.UNSET_INT;
                return v;
            }
            case MARKER_TYPE_DEVICE: {

                // The window describes the selected device, which the marker click has just set,
                // rather than looking up the marker passed in.
                if (prefs.getSelectedDeviceID() != Default.UNSET_INT) {
                    Device device = mMarkerIdDevices.get(prefs.getSelectedDeviceID());
                    if (device != null) {
                        View v = getLayoutInflater().inflate(R.layout.layout_map_infowindow, null);
                        v.bringToFront();

                        TextView textView_device_name = v.findViewById(R.id.device_name);
                        TextView textView_speed_value = v.findViewById(R.id.speed);
                        TextView textView_time_value = v.findViewById(R.id.time);
                        TextView textView_stop_duration = v.findViewById(R.id.stop_duration);
                        TextView textView_online = v.findViewById(R.id.online);
                        TextView textView_address = v.findViewById(R.id.address);

                        textView_device_name.setText(device.name);
                        // Speed is shown with the device's distance unit per hour.
                        textView_speed_value.setText(device.speed + " " + device.distance_unit_hour);
                        textView_time_value.setText(device.time);
                        textView_stop_duration.setText(device.stop_duration);
                        textView_online.setText(device.online);
                        textView_address.setText(device.address);
                        // Status text and color follow device.online: "online" green, "engine"
                        // blue, "ack" yellow, anything else red with the offline text.
                        if (device.online.equals("online")) {
                            textView_online.setText(getString(R.string.In_motion));
                            ((CardView) v.findViewById(R.id.Cardrview_status_color)).setCardBackgroundColor(ContextCompat.getColor(this, R.color._green));
                            ((TextView) v.findViewById(R.id.online)).setTextColor(ContextCompat.getColor(getContext(), R.color._green));

                        } else if (device.online.equals("engine")) {
                            textView_online.setText(getString(R.string.stop));
                            ((CardView) v.findViewById(R.id.Cardrview_status_color)).setCardBackgroundColor(ContextCompat.getColor(this, R.color._blue));
                            ((TextView) v.findViewById(R.id.online)).setTextColor(ContextCompat.getColor(getContext(), R.color._blue));

                        } else if (device.online.equals("ack")) {
                            textView_online.setText(getString(R.string.Communicating));
                            ((CardView) v.findViewById(R.id.Cardrview_status_color)).setCardBackgroundColor(ContextCompat.getColor(this, R.color._yellow));
                            ((TextView) v.findViewById(R.id.online)).setTextColor(ContextCompat.getColor(getContext(), R.color._yellow));

                        } else {
                            textView_online.setText(getString(R.string.deviceOffline));
                            ((CardView) v.findViewById(R.id.Cardrview_status_color)).setCardBackgroundColor(ContextCompat.getColor(this, R.color._red));
                            ((TextView) v.findViewById(R.id.online)).setTextColor(ContextCompat.getColor(getContext(), R.color._red));
                        }
                        return v;
                    } else {
                        Log.d(TAG, "getInfoWindow: device == null");
                        return null;
                    }
                } else {
                    Log.d(TAG, "getInfoWindow: prefs.getSelectedDeviceID() == null");
                    return null;
                }
            }
        }
        // A null return lets the map fall back to getInfoContents and then its default window.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Null here as well, so a marker without a custom window gets the map's default one.
        return null;
    }

    private int getInfoWindowType() {
        // An event window wins whenever an event selection is pending.
        return mSelectedEventId != Default.UNSET_INT ? MARKER_TYPE_EVENT : MARKER_TYPE_DEVICE;
    }

    private void navigateToChangedLocation() {
        // Follows the selected device after each pass only on the map tab, with a device selected
        // and the camera not taken over by the user.
        if (mNavigationItem.equals(MapActivityHelper.NavigationItem.MAP) && prefs.getSelectedDeviceID() != Default.UNSET_INT
                && !mUserMovedCamera) {
            MyClusterItem clusterItem = mDeviceIdClusterItems.get(prefs.getSelectedDeviceID());
            if (clusterItem != null) {
                // Clears any tab fragment and the re-center button before moving.
                showContent();
                if (!mUserChangedZoomLevel) {
                    // User didn't change zoom level
                    mMap.animateCamera(CameraUpdateFactory
                                    .newLatLngZoom(clusterItem.getPosition(), MAP_CENTER_IN_DEFAULT_DISTANCE),
                            MAP_ANIMATION_DURATION_MS, new GoogleMap.CancelableCallback() {
                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onFinish() {
                                }
                            });
                } else {
                    // User changed zoom level
                    mMap.animateCamera(CameraUpdateFactory
                                    .newLatLng(clusterItem.getPosition()),
                            MAP_ANIMATION_DURATION_MS, new GoogleMap.CancelableCallback() {
                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onFinish() {
                                }
                            });
                }
            } else {
                Log.d(TAG, "navigateToChangedLocation: clusterItem == null");
            }
        } else {
            Log.d(TAG, "navigateToChangedLocation: no need to navigate");
        }
    }

    /**
     * Rotates about the origin; createBitmap with a matrix sizes the result to the rotated bounds,
     * so a 40 x 52 arrow at 90 degrees becomes 52 x 40.
     */
    public static Bitmap rotateArrow(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Same as rotateArrow but with the pivot at the bitmap center; the output is again sized to
     * the rotated bounds.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        final Matrix matrix = new Matrix();
        matrix.postRotate(angle, source.getWidth() / 2, source.getHeight() / 2);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    @Override
    public void onDeviceSelected(int deviceId, boolean shouldShowMarker) {
        // Called from the objects list. Any tab fragment is closed first, then the device becomes
        // the selection, following resumes and the left drawer closes.
        mMarkerId = deviceId;

        if (lastFragment != null) {
            changeNavigationIcon(MapActivityHelper.NavigationItem.MAP);
            getSupportFragmentManager().beginTransaction().remove(lastFragment).commit();
            lastFragment = null;
            showContent();
        }
        // The previous selection lets reloadLastFragment tell whether the shown tab must be
        // rebuilt.
        Integer previousSelectedDeviceId = prefs.getSelectedDeviceID();
        prefs.setSelectedDeviceID(deviceId);
        handleMapControlButtonsState(DEVICE_SELECTED);
        closeNavDrawer();
        showDeviceDetailsViews();

        // On the map tab the camera jumps to the device's item at zoom 17 when the device is
        // shown; a hidden device leaves the camera where it is.
        if (mNavigationItem.equals(MapActivityHelper.NavigationItem.MAP)) {
            MyClusterItem clusterItem = mDeviceIdClusterItems.get(deviceId);
            if (clusterItem != null) {

                showContent();
                if (clusterItem.isShown()) {
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(clusterItem.getPosition(), MAP_CENTER_IN_DEFAULT_DISTANCE));

                    showDeviceSensors();

                }
            } else {
                // -1 marks "no position found". The loop takes the device with this id.
                Float deviceLat = -1f;
                Float deviceLng = -1f;
                for (Device device : mAllDevices) {
                    if (device.id == deviceId) {
                        deviceLat = device.lat;
                        deviceLng = device.lng;
                        break;
                    }
                }
                // A device without an item but with stored coordinates is still centered; a device
                // not found opens the object details tab instead.
                if (deviceLat != -1f && deviceLng != -1f) {
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                            new LatLng(deviceLat, deviceLng), MAP_CENTER_IN_DEFAULT_DISTANCE));

                    showDeviceSensors();

                } else {
                    showObjectDetailsNavigation();
                }
            }
        } else {

            // Off the map tab, the details tab opens when nothing is shown, otherwise the shown
            // tab is rebuilt for the new device.
            if (lastFragment == null) {
                showObjectDetailsNavigation();
            } else {

                reloadLastFragment(mNavigationItem, previousSelectedDeviceId, deviceId);
            }
        }
    }


    private void showDeviceSensors() {
        // Needs loaded devices and a selection; it fills the strip with the selected device's
        // sensors.
        if (mAllDevices != null && prefs.getSelectedDeviceID() != Default.UNSET_INT) {
            Device myDevice = findDeviceById(prefs.getSelectedDeviceID(), mAllDevices);
            if (myDevice != null) {
                AwesomeAdapter<Sensor> sensorsAdapter = new AwesomeAdapter<Sensor>(MapActivity.this) {
                    @Override
                    public View getView(int position, View view, ViewGroup parent) {
                        if (view == null) {
                            view = getLayoutInflater().inflate(R.layout.item_object_details_fragment_sensors, parent, false);
                        }
                        return view;
                    }
                };

                // A speed of -1 means none; otherwise a speed sensor with id -1 is appended unless
                // the device already has one of type "speed". It goes into the device's own list,
                // so it stays until a refresh replaces the device.
                if (myDevice.speed != -1) {
                    Sensor speedSensor = new Sensor(-1,
                            "speed",
                            getString(R.string.speed),
                            getString(R.string.value_speed_placeholder, String.valueOf(myDevice.speed)), null);
                    boolean speedExists = false;
                    if (myDevice.sensors != null) {
                        for (int i = 0; i < myDevice.sensors.size(); i++) {
                            if (myDevice.sensors.get(i).type.equals("speed")) {
                                speedExists = true;
                                break;
                            }
                        }
                    }
                    if (!speedExists) {
                        if (myDevice.sensors == null) {
                            // A device without sensors gets a new mutable list holding only the
                            // speed sensor.
                            myDevice.sensors = new ArrayList<>(Collections.singletonList(speedSensor));
                        } else {
                            myDevice.sensors.add(speedSensor);
                        }
                    }
                } else {
                    Log.d(TAG, "onResponse: myDevice.speed == null");
                }
                // Cleared first: addAll ignores a null list, which would leave the earlier
                // selection's sensors.
                mDeviceSensorsAdapter.clear();
                mDeviceSensorsAdapter.addAll(myDevice.sensors);
                // Setting the adapter again rebinds the strip.
                rvDeviceSensors.setAdapter(mDeviceSensorsAdapter);
            } else {
                Log.d(TAG, "onResponse: myDevice == null");
            }
        } else {
            Log.d(TAG, "showDeviceSensors: getSelectedDeviceID() == null || mAllDevices == null");
        }
    }

    /**
     * Linear search; the first device with the id wins, and null means none.
     */
    private Device findDeviceById(int deviceId, ArrayList<Device> devices) {
        for (Device device : devices) {
            if (device.id == deviceId) {
                return device;
            }
        }
        return null;
    }

    private void reloadLastFragment(MapActivityHelper.NavigationItem navigationItem, Integer previousSelectedDeviceId, Integer currentSelectedDeviceId) {
        // Rebuilds the tab only when a device was selected before and the selection changed.
        if (previousSelectedDeviceId != null && previousSelectedDeviceId != Default.UNSET_INT && currentSelectedDeviceId != null &&
                !currentSelectedDeviceId.equals(previousSelectedDeviceId)) {
            Fragment fragment;
            switch (navigationItem) {
                case OBJECT_DETAILS:
                    fragment = new ObjectDetailsFragment();
                    if (lastFragment != null) {

                        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
                    }
                    break;

                case HISTORY:
                    fragment = new HistoryFragment();
                    if (lastFragment != null) {

                        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
                    }
                    break;
                // The notifications tab is rebuilt without arguments, unlike the one opened from
                // its button.
                case NOTIFICATIONS:

                    fragment = new EventsFragment();
                    break;


                default:
                    fragment = null;
                    break;
            }
            if (lastFragment != null) {
                if (fragment != null) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
                }

            }

            // lastFragment names the new fragment, or null for other tabs.
            lastFragment = fragment;
        } else {
            Log.d(TAG, "reloadLastFragment: " +
                    "previousSelectedDeviceId == null || previousSelectedDeviceId == Default.UNSET_INT || currentSelectedDeviceId  == null");
        }
    }

    @Override
    public void onDeviceChangeActive(int deviceId, boolean shouldShowMarker) {
        // Raises the update flag for the duration of the change and reclusters once when a marker
        // changed with clustering on.
        mDataIsBeingUpdated = true;
        if (!deviceChangeActive(deviceId, shouldShowMarker)) {
            Log.d(TAG, "onDeviceChangeActive: deviceChangeActive(device_id, shouldShowMarker) failed");
        } else if (prefs.isClusteringEnabled()) {
            mClusterManager.cluster();
        }
        mDataIsBeingUpdated = false;
    }

    @Override
    public void onDeviceChangeActive(ArrayList<Integer> deviceIds, boolean shouldShowMarker) {
        mDataIsBeingUpdated = true;
        // Reclusters once for the whole batch, and only if at least one device changed.
        boolean oneTimeIsOk = false;
        for (Integer id : deviceIds) {
            if (deviceChangeActive(id, shouldShowMarker)) {
                oneTimeIsOk = true;
            } else {
                Log.d(TAG, "onDeviceChangeActive: onDeviceChangeActive(device_id, shouldShowMarker) failed");
            }
        }
        if (oneTimeIsOk && prefs.isClusteringEnabled()) {
            mClusterManager.cluster();
        }
        mDataIsBeingUpdated = false;
    }

    private boolean deviceChangeActive(int deviceId, boolean shouldShowMarker) {
        // Works from the plain marker stored for the device and returns false without one. It
        // returns true only when visibility actually changed, so hiding an already hidden marker
        // returns false.
        Marker m = mDeviceIdMarkers.get(deviceId);
        if (m != null) {
            Log.d(TAG, "deviceChangeActive: marker.isVisible()=" + m.isVisible());
            if (!m.isVisible()) {
                // Marker is hidden
                if (shouldShowMarker) {
                    // Should show marker
                    if (showMarker(deviceId, m)) {
                        return true;
                    } else {
                        Log.d(TAG, "onDeviceChangeActive: showMarker(device_id) failed");
                    }
                }
            } else {
                // Marker is shown
                if (!shouldShowMarker) {
                    // Should hide marker
                    if (hideMarker(deviceId, m)) {
                        return true;
                    } else {
                        Log.d(TAG, "onDeviceChangeActive: hideMarker(markerId) failed");
                    }
                }
            }
        }
        return false;
    }

    private boolean showMarker(Integer deviceId, Marker marker) {
        // In plain mode the marker is made visible; in clustering mode the stored item is added
        // back to the manager and the map reclustered.
        if (deviceId != null && deviceId != Default.UNSET_INT && marker != null) {
            if (!prefs.isClusteringEnabled()) {
                marker.setVisible(true);
            } else {
                MyClusterItem markerFound;
                markerFound = mDeviceIdClusterItems.get(deviceId);
                if (markerFound != null) {
                    mClusterManager.addItem(markerFound);
                    mClusterManager.cluster();
                } else {
                    Log.d(TAG, "showMarker: markerFound == null");
                    return false;
                }
            }
            return true;
        } else {
            Log.d(TAG, "showMarker: device_id == null");
        }
        return false;
    }

    private boolean hideMarker(int deviceId, Marker marker) {
        Log.d(TAG, "hideMarker: marker.getTitle()=" + marker.getTitle());
        if (deviceId != Default.UNSET_INT && marker != null) {
            // In clustering mode the rendered marker with the same id is searched among
            // single-item markers, then among cluster markers, and removed from the map; the item
            // itself stays in the manager.
            if (prefs.isClusteringEnabled()) {
                Marker markerFound = null;
                ArrayList<Marker> allMarkers = new ArrayList<>(mClusterManager.getMarkerCollection().getMarkers());
                for (Marker allMarkersItem : allMarkers) {
                    if (allMarkersItem.getId().equals(marker.getId())) {
                        markerFound = allMarkersItem;
                        break;
                    }
                }
                if (markerFound == null) {
                    ArrayList<Marker> allClusterMarkers = new ArrayList<>(mClusterManager.getClusterMarkerCollection().getMarkers());
                    for (Marker allClusterMarkersItem : allClusterMarkers) {
                        if (allClusterMarkersItem.getId().equals(marker.getId())) {
                            markerFound = allClusterMarkersItem;
                            break;
                        }
                    }
                }
                if (markerFound != null) {
                    markerFound.remove();
                    return true;
                } else {
                    Log.d(TAG, "hideMarker: markerFound == null");
                    return false;
                }
            } else {
                marker.setVisible(false);
                return true;
            }
        } else {
            Log.d(TAG, "hideMarker: marker == null");
        }
        return false;
    }

    private Marker findMarker(Integer deviceId) {
        if (deviceId != null) {
            // Returns the plain marker stored for the device, or null.
            Marker marker = mDeviceIdMarkers.get(deviceId);
            if (marker != null) {
                return marker;
            }
        }
        return null;
    }

    public void showContent() {
        // Shows the map alone: hides the full-screen list and the re-center button and removes any
        // tab fragment.
        fullScreenFragmentContainer.setVisibility(View.GONE);
        controlLayout.setVisibility(View.GONE);
        if (lastFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(lastFragment).commit();
            lastFragment = null;
        }
    }

    private void setUpBadge() {


        showBadge();


        // One receiver for the activity's life: registered on the first onResume, released in
        // onDestroy.
        if (mBadgeReceiver != null) return;
        // The receiver reacts only to the NOTIFICATION_BADGE action and only while the recent
        // events fragment is visible, by reloading it and repainting the badge.
        LocalBroadcastManager.getInstance(this).registerReceiver(mBadgeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction() != null && intent.getAction().equalsIgnoreCase(MyPreferenceManager.NOTIFICATION_BADGE)) {
                    if (mRecentEventsFragment.isVisible()) {
                        mRecentEventsFragment.getData(2);
                        showBadge();
                    }
                }
            }
        }, new IntentFilter(MyPreferenceManager.NOTIFICATION_BADGE));
    }

    public void showBadge() {
        // The count comes from preferences; opening the right drawer sets it to 0.
        int count = prefs.getKeyNotificationsCount();
        Log.d(TAG, "showBadge: count=" + count);
        if (count > 0) {
            // A positive count is drawn as a numbered badge and tints the icon red; zero or less
            // hides the badge and news text and tints it green.
            BadgeDrawable.Builder builder = new BadgeDrawable.Builder()
                    .type(BadgeDrawable.TYPE_NUMBER)
                    .number(count);
            SpannableString badgeText = new SpannableString(builder.build().toSpannable());
            notifications.setColorFilter(getResources().getColor(R.color._red));
            badge.setVisibility(View.VISIBLE);
            newsAlerts.setVisibility(View.VISIBLE);
            badge.setText(badgeText);

        } else {
            badge.setVisibility(View.GONE);
            newsAlerts.setVisibility(View.GONE);
            notifications.setColorFilter(getResources().getColor(R.color._green));
        }
    }


    @Override
    public boolean onClusterClick(Cluster<MyClusterItem> cluster) {
        // Zooms to fit every item of the cluster with 100 px padding; true is returned in both
        // paths so the default cluster handling never runs.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (MyClusterItem item : cluster.getItems()) {
            builder.include(item.getPosition());
        }
        try {
            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    @Override
    public void onClusterInfoWindowClick(Cluster<MyClusterItem> cluster) {

    }

    @Override
    public boolean onClusterItemClick(MyClusterItem item) {
        // Same selection logic as handleMarkerClick, working from the clicked item instead of a
        // marker tag; items with an event id are event pins.
        if (bsbShowSettings.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            bsbShowSettings.setState(BottomSheetBehavior.STATE_HIDDEN);
        }

        if (item.getEventId() != Default.UNSET_INT) {
            mSelectedEventId = item.getEventId();
            prefs.setSelectedDeviceID(Default.UNSET_INT);
            handleMapControlButtonsState(EVENT_MARKER_CLICKED);
            toggleEventToShowList(mSelectedEventId);
        } else {
            mSelectedEventId = Default.UNSET_INT;
            prefs.setSelectedDeviceID(item.getId());
            handleMapControlButtonsState(DEVICE_MARKER_CLICKED);
            showDeviceSensors();
            showDeviceDetailsViews();
        }
        // False lets the map's default marker handling run as well.
        return false;
    }

    @Override
    public void onClusterItemInfoWindowClick(MyClusterItem item) {

    }

    private boolean addToEventsToShowList(int eventId, MyClusterItem clusterItem, Event event) {
        // Returns true for a new event, which is stored with a full countdown, and false for a
        // known one, whose countdown is reset. A first click on event 42 stores 6 and returns
        // true; a second click resets it to 6 and returns false.
        boolean existInTheList = mEventIdTimesToShow.get(eventId) != 0;
        if (existInTheList) {
            mEventIdTimesToShow.put(eventId, MAP_REFRESH_TIMES_TO_SHOW);
        } else {
            mEventIdTimesToShow.append(eventId, MAP_REFRESH_TIMES_TO_SHOW);
            mEventIdClusterItems.append(eventId, clusterItem);
            mEventIdEvents.append(eventId, event);
        }
        return !existInTheList;
    }

    private void toggleEventToShowList(int eventId) {
        // Restarts the countdown of an event already tracked; an unknown id is only logged.
        boolean existInTheList = mEventIdTimesToShow.get(eventId) != 0;
        if (existInTheList) {
            mEventIdTimesToShow.put(eventId, MAP_REFRESH_TIMES_TO_SHOW);
        } else {
            Log.d(TAG, "toggleEventToShowList: event not found!");
        }
    }

    private boolean handleTimesToShow(int eventId) {
        // Counts one pass down and returns true when the event must be dropped. At 1 the event is
        // deleted from all three lists and true returned; above 1 the count drops by one and false
        // is returned. An id without a count has its other entries deleted and returns false.
        boolean existInTheList = mEventIdTimesToShow.get(eventId) != 0;
        if (existInTheList) {
            int timesLeftToShow = mEventIdTimesToShow.get(eventId) - 1;
            if (timesLeftToShow == 0) {
                mEventIdTimesToShow.delete(eventId);
                mEventIdClusterItems.delete(eventId);
                mEventIdEvents.delete(eventId);
                existInTheList = true;
            } else {
                mEventIdTimesToShow.put(eventId, timesLeftToShow);
                existInTheList = false;
            }
        } else {
            mEventIdTimesToShow.delete(eventId);
            mEventIdClusterItems.delete(eventId);
            mEventIdEvents.delete(eventId);
            existInTheList = false;
        }
        return existInTheList;
    }

    private void runTimer() {
        // The task runs on a timer thread, so each tick posts its work to the main thread; the
        // first tick comes at once and then every MAP_REFRESH_INTERVAL_MS.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Refreshes only when at least the interval has passed since
                        // lastRefreshTime. With a refresh 4 s ago diff is 6 and nothing happens;
                        // at 10.2 s diff is -0.2 and refresh runs; a tick at 9.998 s is skipped
                        // and the next chance comes 10 s later.
                        float intervalSeconds = MAP_REFRESH_INTERVAL_MS / 1000;
                        float diff = intervalSeconds - (Math.round((System.currentTimeMillis() - lastRefreshTime)) / 1000F);
                        if (diff < 0) {
                            if ((System.currentTimeMillis() - lastRefreshTime) >= MAP_REFRESH_INTERVAL_MS) {
                                refresh();
                            }
                        }
                    }
                });
            }
        }, 0, MAP_REFRESH_INTERVAL_MS);
    }

    /**
     * Draws devices with their own bitmaps and clusters as a count on a cluster image, recording
     * which marker shows each device in mDeviceIdMarkerIds. It must be built after mClusterManager
     * is assigned, as initMap does.
     */
    public class DeviceRenderer extends DefaultClusterRenderer<MyClusterItem> {
        private final IconGenerator mClusterIconGenerator = new IconGenerator(getApplicationContext());
        private final ImageView mClusterImageView;

        DeviceRenderer() {
            super(getApplicationContext(), mMap, mClusterManager);

            // The cluster icon is drawn from the cluster_image layout with no background.
            View multiProfile = getLayoutInflater().inflate(R.layout.cluster_image, null);
            mClusterIconGenerator.setContentView(multiProfile);
            mClusterIconGenerator.setBackground(null);
            mClusterImageView = multiProfile.findViewById(R.id.image);
        }

        @Override
        public void onBeforeClusterItemRendered(MyClusterItem item, MarkerOptions markerOptions) {
            // Single items use the device's prepared bitmap and title.
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(item.getIcon())).title(
                    item.getTitle());
        }

        @Override
        protected void onBeforeClusterRendered(Cluster<MyClusterItem> cluster, MarkerOptions markerOptions) {
            // More than five items use the high drawable, five or fewer the low one; the icon
            // shows the cluster size as text.
            if (cluster.getItems().size() > 5) {
                mClusterImageView.setImageDrawable(ContextCompat.getDrawable(MapActivity.this, R.drawable.cluster_high));
            } else {
                mClusterImageView.setImageDrawable(ContextCompat.getDrawable(MapActivity.this, R.drawable.cluster_low));
            }
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(mClusterIconGenerator.makeIcon(String.valueOf(cluster.getSize()))));
        }

        @Override
        public void onClusterRendered(Cluster<MyClusterItem> cluster, Marker marker) {
            super.onClusterRendered(cluster, marker);
            // Every item of a rendered cluster maps to the cluster's marker.
            for (MyClusterItem item : cluster.getItems()) {
                mDeviceIdMarkerIds.put(item.getId(), marker.getId());
            }
        }

        @Override
        public void onClusterItemRendered(MyClusterItem item, Marker marker) {
            super.onClusterItemRendered(item, marker);
            mDeviceIdMarkerIds.put(item.getId(), marker.getId());
        }

        @Override
        protected boolean shouldRenderAsCluster(Cluster<MyClusterItem> cluster) {
            // Render as a cluster only when it holds more than one item.
            return cluster.getSize() > 1;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only the location request is handled; the first result belongs to fine location, the
        // first permission asked for. A denial keeps the stored setting on and only shows a toast.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showMyLocation();
                } else {
                    Toast.makeText(this, getString(R.string.location_disabled), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    public void collapseExpandableList() {
        // Collapses every group; expects the objects adapter to exist.
        int count = objectsAdapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            expandable_list.collapseGroup(i);
        }
    }

    @Override
    public void onEventClick(final Event event) {

        // An event from the recent events list or a dashboard activity clears the device
        // selection, closes the right drawer and hides device details before the pin is placed.
        prefs.setSelectedDeviceID(Default.UNSET_INT);
        handleMapControlButtonsState(EVENT_SELECTED);
        drawerLayout.closeDrawer(GravityCompat.END, true);
        hideDeviceDetailsViews();
        if (event != null) {
            // Without an address the server geocodes the coordinates; the address is written into
            // this Event later, and the same object is kept in mEventIdEvents when the pin is new,
            // so its info window shows the address once it has arrived.
            if (event.address == null && event.latitude != null && event.longitude != null) {
                API.get(MapActivity.this)
                        .getGeoAddress(String.valueOf(event.latitude), String.valueOf(event.longitude))
                        .enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(final Call<ResponseBody> call, Response<ResponseBody> response) {
                                Log.d(TAG, "onResponse: ");
                                if (response.isSuccessful()) {
                                    String result = null;
                                    try {
                                        if (response.body() != null) {
                                            result = response.body().string();
                                        } else {
                                            Log.e(TAG, "onResponse: response.body() == null");
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    if (result != null && event != null) {
                                        event.address = result;
                                    } else {
                                        Log.e(TAG, "onResponse: result=null");
                                    }
                                } else {
                                    Log.e(TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
                                    Toast.makeText(MapActivity.this, getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                Log.e(TAG, "onFailure: ");
                                Toast.makeText(MapActivity.this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
                            }
                        });
            } else {
                Log.d(TAG, "onEventClick: event.address == null");
            }

            // The pin is added and the camera flies to the event at zoom 17 without waiting for
            // the address.
            addEventMarker(event);

            mMap.animateCamera(CameraUpdateFactory
                    .newLatLngZoom(new LatLng(event.latitude.floatValue(), event.longitude.floatValue()), MAP_CENTER_IN_DEFAULT_DISTANCE));

        } else {
            Toast.makeText(this, R.string.errorHappened, Toast.LENGTH_SHORT).show();
        }
    }

    private void addEventMarker(Event event) {
        Log.d(TAG, "onEventClick: mSelectedEventId=" + mSelectedEventId);
        // mSelectedEventId becomes this event, so the next info window describes it.
        mSelectedEventId = event.id;
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.pin_icon);

        MyClusterItem marker = new MyClusterItem();
        marker.setPosition(new LatLng(event.latitude.floatValue(), event.longitude.floatValue()));
        marker.setTitle(event.name);
        marker.setIcon(icon);
        marker.setEventId(event.id);

        // Only a new event gets a pin now; for a known one the countdown is restarted and the pin
        // drawn by the passes remains.
        boolean shouldPutOnMap = addToEventsToShowList(mSelectedEventId, marker, event);
        if (shouldPutOnMap) {
            if (prefs.isClusteringEnabled()) {
                // Clustering mode adds and reclusters at once; plain mode adds a marker tagged
                // with the event id.
                mClusterManager.addItem(marker);
                mClusterManager.cluster();
            } else {
                Marker m = mMap.addMarker(
                        new MarkerOptions().position(marker.getPosition())
                                .icon(BitmapDescriptorFactory.fromBitmap(marker.getIcon()))
                                .title(marker.getTitle()).visible(marker.isShown()));
                MarkerData markerData = new MarkerData();
                markerData.setMarkerType(MARKER_TYPE_EVENT);
                markerData.setObjectId(mSelectedEventId);
                m.setTag(markerData);
                mEventIdClusterItems.put(mSelectedEventId, marker);
            }
        }
    }

    private void features() {
    }

    private void showCommercialDialog() {
        // Listens to a remote link value; each change replaces linkCommercialScreen.
        Firebase linkRef = new Firebase("https://tracking-db.example/link");
        linkRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                linkCommercialScreen = dataSnapshot.getValue(String.class);
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
                Log.e(TAG, "onCancelled " + firebaseError.toString());
            }
        });

        Firebase refCommercialScreen = new Firebase("https://tracking-db.example/on-off");
        // Listens to a remote on/off value; the listener fires with the current value and again on
        // each change, and any value other than "off" builds and shows the banner dialog.
        refCommercialScreen.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                commercialScreenBoolean = snapshot.getValue(String.class);
                Log.i(TAG, "onDataChange: Value: " + commercialScreenBoolean);
                if (!commercialScreenBoolean.equals("off")) {
                    // Inflate the banner view into the dialog and take the close button from it
                    View view = LayoutInflater.from(MapActivity.this).inflate(R.layout.commercial_dialog, (ViewGroup) findViewById(android.R.id.content), false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(MapActivity.this);
                    builder.setView(view);

                    final ImageView bannerView = view.findViewById(R.id.image_view_commercial_banner);
                    // The banner image skips Picasso's disk and memory caches, so each dialog
                    // fetches it again.
                    Picasso.get().load("http://203.0.113.11/images/images/splash_image.jpg")
                            .networkPolicy(NetworkPolicy.NO_CACHE)
                            .memoryPolicy(MemoryPolicy.NO_CACHE).into(bannerView);
                    bannerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap on the banner opens the link with ACTION_VIEW when a non-empty
                            // one has been received.
                            if (linkCommercialScreen != null && !linkCommercialScreen.isEmpty()) {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(linkCommercialScreen));
                                startActivity(i);
                            }
                        }
                    });
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                    // The close button is taken from the inflated view and dismisses this dialog.
                    final ImageButton imageButton = view.findViewById(R.id.button_close_commercial_screen);
                    imageButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });

                }
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
                Log.i(TAG, "onCancelled: " + firebaseError.toString());
            }
        });
    }

    /**
     * Picasso target for one device icon. It carries the device and the pass's shared marker and
     * id lists, so each download appends to the same lists prepareMarkers created, and the target
     * with the last position closes the pass.
     */
    public final class CustomTarget implements Target {

        private final Icon mIcon;
        private final Device mItem;
        /**
         * 1-based index of the device in the pass; it equals mAllItemsCount only for the last
         * device.
         */
        private final int mPosition;
        private final int mAllItemsCount;
        private String mIconType;
        private final ArrayList<Device> mAllDevices;
        private final ArrayList<Integer> mDeviceIds;
        private final ArrayList<MyClusterItem> mMarkers;

        CustomTarget(Device item, Icon icon, int position, int allItemsCount, String iconType,
                     ArrayList<Device> allDevices, ArrayList<Integer> deviceIds, ArrayList<MyClusterItem> markers) {
            mIcon = icon;
            mItem = item;
            mPosition = position;
            mAllItemsCount = allItemsCount;
            mIconType = iconType;
            mAllDevices = allDevices;
            mDeviceIds = deviceIds;
            mMarkers = markers;
        }

        @Override
        public void onBitmapLoaded(Bitmap bmp, Picasso.LoadedFrom from) {
            Log.d(TAG, "logAllData, mPosition=: " + mPosition + ", \nmAllItemsCount=" + mAllItemsCount + ", \nid=" + mItem.id);
            float width = bmp.getWidth();
            float height = bmp.getHeight();
            // Scales the icon to fit a box of the icon's width and height converted by
            // Utils.dpToPx, keeping its aspect ratio. For a 100 x 50 bitmap and a 64 x 64 px box
            // the factors are 0.64 and 1.28, the smaller wins and the result is 64 x 32.
            float scaleHeight = Utils.dpToPx(MapActivity.this, mIcon.width) / width;
            float scaleWidth = Utils.dpToPx(MapActivity.this, mIcon.height) / height;
            float scaleFactor = Math.min(scaleHeight, scaleWidth);
            bmp = Bitmap.createScaledBitmap(bmp, (int) (width * scaleFactor), (int) (height * scaleFactor), true);

            final float course;
            // A missing course counts as 0 degrees.
            if (mItem.device_data != null && mItem.device_data.course != null) {
                course = Float.valueOf(mItem.device_data.course);
            } else {
                course = 0f;
            }

            // Every icon type except "icon" is rotated by the course about the bitmap center.
            if (!mIconType.equalsIgnoreCase("icon")) {
                bmp = rotateImage(bmp, course);
            }

            MyClusterItem marker = new MyClusterItem();
            marker.setId(mItem.id);
            // Downloaded icons sit at the exact reported position.
            marker.setPosition(new LatLng(mItem.lat, mItem.lng));
            marker.setTitle(mItem.name);
            marker.setIcon(bmp);
            marker.setCourse(course);
            marker.setShown(mItem.device_data.active == 1);
            mMarkers.add(marker);
            mDeviceIds.add(mItem.id);
            // The device's id leaves the pending downloads list.
            int indexToRemove = -1;
            for (int i = 0; i < mStartedIconDownloadDeviceIds.size(); i++) {
                if (mStartedIconDownloadDeviceIds.get(i) == mItem.id) {
                    indexToRemove = i;
                    break;
                }
            }
            if (indexToRemove != -1) {
                mStartedIconDownloadDeviceIds.remove(indexToRemove);
            }
            mMarkersPrepared++;
            Log.d(TAG, "logAllData, mPosition=: " + mPosition + ", mAllItemsCount=" + mAllItemsCount);
            // The last device's icon closes the pass; any other icon arriving after the pass
            // closed is added on its own.
            if (mPosition == mAllItemsCount) {
                handlePreparedMarkers(mMarkers, mDeviceIds);
            } else {
                if (mHandledMostMarkers) {
                    addMarker(marker);
                }
            }
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            Log.d(TAG, "logAllData, mPosition=: " + mPosition + ", \nmAllItemsCount=" + mAllItemsCount + ", \nid=" + mItem.id);
            // A failed icon leaves its device without a marker; only a failure for the last device
            // closes the pass, with whatever markers were gathered.
            if (mPosition == mAllItemsCount) {
                handlePreparedMarkers(mMarkers, mDeviceIds);
            }
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            Log.d(TAG, "logAllData, mPosition=: " + mPosition + ", \nmAllItemsCount=" + mAllItemsCount + ", \nid=" + mItem.id);
        }
    }
}
