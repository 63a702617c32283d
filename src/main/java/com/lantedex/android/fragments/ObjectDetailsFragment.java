/*
 * Shows the details of one tracked device: its name, movement status, stop duration, last time,
 * driver, street address, sensor readings and services. Once the view is built, the selected
 * device id is read from preferences and populateData requests the whole device list. The callback
 * flattens the returned groups, picks the device with that id, and fills the bound views, two list
 * adapters and the visibility of the loading and content layouts. setAddress turns the coordinates
 * into a street line on a background thread through the static getAddress. Every network callback
 * checks that the fragment is still visible before it touches any view.
 */
package com.lantedex.android.fragments;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.RequestQueue;
import com.lantedex.android.adapters.AwesomeAdapter;
import com.lantedex.android.api.API;
import com.lantedex.android.api.responses.DeviceStopTimeResult;
import com.lantedex.android.api.responses.GetDevicesItem;
import com.lantedex.android.api.responses.SendCommandData;
import com.lantedex.android.models.Device;
import com.lantedex.android.models.SendCommandCommand;
import com.lantedex.android.models.Sensor;
import com.lantedex.android.models.Service;
import com.lantedex.android.utils.DataSaver;
import com.lantedex.android.utils.FontManager;
import com.lantedex.android.utils.IconColorHelper;
import com.lantedex.android.utils.LanguageHelper;
import com.lantedex.android.utils.ListViewForEmbeddingInScrollView;
import com.lantedex.android.utils.MainApplication;
import com.lantedex.android.utils.MyPreferenceManager;
import com.smartlocalizav2.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Its views exist only between onCreateView and the destruction of the view, while its requests
 * answer at any later time, so each callback guards on isVisible before using a bound field.
 */
public class ObjectDetailsFragment extends Fragment {

    /**
     * ButterKnife assigns these fields in the bind call in onCreateView, so they are null before
     * that call.
     */
    @BindView(R.id.deviceName)
    TextView deviceName;
    @BindView(R.id.address)
    TextView address;

    @BindView(R.id.stop_duration)
    TextView stopDuration;
    @BindView(R.id.stop_duration_label)
    TextView stopDurationLabel;

    @BindView(R.id.address_label)
    TextView addressLabel;
    @BindView(R.id.device_icon)
    View device_icon;
    @BindView(R.id.onlineStatusIcon)
    View onlineStatusIcon;
    @BindView(R.id.onlineStatusText)
    TextView onlineStatusText;

    @BindView(R.id.time_label)
    TextView timeLabel;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.driver_label)
    TextView driverLabel;
    @BindView(R.id.driver)
    TextView driver;
    /**
     * This field receives the service rows from populateData. The sensor rows go into sensorsList.
     */
    @BindView(R.id.lvfeisvSensors)
    ListViewForEmbeddingInScrollView servicesList;

    @BindView(R.id.sensorsList)
    ListViewForEmbeddingInScrollView sensorsList;

    /**
     * Set to GONE when the device has no services, so no empty services block is shown.
     */
    @BindView(R.id.llServicesContainer)
    LinearLayout llServicesContainer;
    /**
     * contentLayout and loadingLayout are swapped once the device list arrives with a body. On any
     * error the loading layout stays on screen.
     */
    @BindView(R.id.contentLayout)
    ScrollView contentLayout;
    @BindView(R.id.loadingLayout)
    RelativeLayout loadingLayout;

    SendCommandData data;

    /**
     * Stopped in onDetach when it is not null.
     */
    RequestQueue queue;

    /**
     * Taken from the runtime class, so a subclass logs under its own simple name.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Fetched once, through the application singleton, when the fragment object is constructed.
     */
    MyPreferenceManager prefs = MainApplication.get().getPrefManager();

    /**
     * Id of the device to show. It is read from preferences in onViewCreated and compared with
     * each Device.id in the response.
     */
    private int id;
    private boolean isFullOdometerShowing = false;

    SendCommandCommand gprs_selectedCommand;
    ArrayAdapter<SendCommandCommand> typesAdapter;


    @Override
    public void onDetach() {
        super.onDetach();
        if (queue != null) {
            queue.stop();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.object_details_fragment_layout, container, false);
        // Binds every @BindView field to its view in rootView. All later view access depends on
        // this call.
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);

        // Read each time the view is created, so coming back to this screen after another device
        // was chosen shows the new device.
        id = prefs.getSelectedDeviceID();

        // The colon is passed as a format argument to each label string instead of being part of
        // the resource.
        addressLabel.setText(getString(R.string.address_placeholder, ":"));
        timeLabel.setText(getString(R.string.title_time, ":"));
        stopDurationLabel.setText(getString(R.string.stop_duration, ":"));
        driverLabel.setText(getString(R.string.driver_placeholder, ":"));
        // Starts the asynchronous load. The labels above are already set when the data arrives.
        populateData();
    }


    void populateData() {
        Log.d(TAG, "populateData: ");
        // The request is sent while the fragment is added, as its view may not be in a window
        // yet when onViewCreated runs; the answer is checked for visibility below.
        if (isAdded()) {
            // The API key comes from DataSaver and the language from LanguageHelper. enqueue runs
            // the call off the main thread, and on Android Retrofit delivers both callbacks on the
            // main thread, which is why they may touch views directly.
            API.get(getContext()).getDevices((String) DataSaver.getInstance(getContext()).load("api_key"), LanguageHelper.getLanguage(getActivity())).enqueue(new Callback<ArrayList<GetDevicesItem>>() {

                @Override
                public void onResponse(Call<ArrayList<GetDevicesItem>> call, Response<ArrayList<GetDevicesItem>> response) {
                    Log.d(TAG, "onResponse: ");
                    // The reply can arrive after the user has left the screen. isVisible is false
                    // once the fragment is hidden, detached or has lost its view, and then nothing
                    // is touched.
                    if (isVisible()) {

                        if (response.isSuccessful()) {
                            ArrayList<GetDevicesItem> result = response.body();
                            if (result != null) {

                                // The response is a list of groups, each holding its devices in
                                // items. They are flattened into one list so the device is found
                                // whatever its group; for example, two groups of 3 and 2 devices
                                // give a list of 5.
                                ArrayList<Device> devices = new ArrayList<>();
                                for (GetDevicesItem item : result) {
                                    devices.addAll(item.items);
                                }

                                // getString and getContext below need the fragment attached to an
                                // activity, so the view filling is skipped if it was detached
                                // meanwhile.
                                if (isAdded()) {
                                    final Device myDevice = findDeviceById(id, devices);

                                    if (myDevice != null) {
                                        // An absent or empty stop duration is shown as 0h rather
                                        // than as an empty field.
                                        if (myDevice.stop_duration != null && !myDevice.stop_duration.equals("")) {
                                            stopDuration.setText(myDevice.stop_duration);
                                        } else {
                                            stopDuration.setText("0h");
                                        }
                                        deviceName.setText(myDevice.name);

                                        // The status icon's background drawable is tinted in
                                        // place. SRC_IN keeps the drawable's shape and replaces
                                        // its colour with colorCode.
                                        Drawable drawable = onlineStatusIcon.getBackground();
                                        int colorCode;
                                        // When the device carries a colour map, the helper
                                        // receives that map first and the colour is then chosen
                                        // from the online status. Otherwise the single icon_color
                                        // value is looked up.
                                        if (myDevice.icon_colors != null) {
                                            IconColorHelper.mapIconColorByActiveState(getContext(), myDevice.icon_colors);
                                            colorCode = IconColorHelper.getColorCodeByOnlineStatus(getContext(), myDevice.online);
                                        } else {
                                            colorCode = IconColorHelper.getColorCode(getContext(), myDevice.icon_color);
                                        }

                                        // -1 is treated as no colour found, and the icon falls
                                        // back to red.
                                        if (colorCode == -1) {
                                            colorCode = ContextCompat.getColor(getContext(), R.color._red);
                                        }
                                        drawable.setColorFilter(colorCode, PorterDuff.Mode.SRC_IN);

                                        // Whichever branch below matches replaces this raw value
                                        // with a localized label and colour.
                                        onlineStatusText.setText(myDevice.online);
                                        // online, engine and ack map to in motion in green, stop
                                        // in blue and communicating in yellow. Any other value is
                                        // shown as offline in red. Only the engine case also
                                        // recolours the device name.
                                        if (myDevice.online.equals("online")) {
                                            onlineStatusText.setText(getString(R.string.In_motion));
                                            onlineStatusText.setTextColor(ContextCompat.getColor(getContext(), R.color._green));

                                        } else if (myDevice.online.equals("engine")) {
                                            onlineStatusText.setText(getString(R.string.stop));
                                            deviceName.setTextColor(ContextCompat.getColor(getContext(), R.color._blue));

                                            onlineStatusText.setTextColor(ContextCompat.getColor(getContext(), R.color._blue));

                                        } else if (myDevice.online.equals("ack")) {
                                            onlineStatusText.setText(getString(R.string.Communicating));
                                            onlineStatusText.setTextColor(ContextCompat.getColor(getContext(), R.color._yellow));

                                        } else {
                                            onlineStatusText.setText(getString(R.string.deviceOffline));
                                            onlineStatusText.setTextColor(ContextCompat.getColor(getContext(), R.color._red));
                                        }
                                        // The coordinates are resolved to a street line on another
                                        // thread, so the address field updates after the rest of
                                        // the screen.
                                        setAddress(myDevice.lat, myDevice.lng);
                                        time.setText(myDevice.time);

                                        // The driver text is replaced only when a name is present;
                                        // otherwise the layout's own text stays.
                                        if (myDevice.driver_data.name != null) {
                                            driver.setText(myDevice.driver_data.name);
                                        }

                                        // Builds the sensor rows. Rows are recycled, so each one
                                        // first resets its icon, label and value to defaults
                                        // before applying its item; otherwise a reused row would
                                        // keep the previous sensor's text.
                                        AwesomeAdapter<Sensor> adapter = new AwesomeAdapter<Sensor>(getContext()) {

                                            @Override
                                            public View getView(int position, View rowView, ViewGroup parent) {
                                                if (rowView == null)
                                                    rowView = getLayoutInflater().inflate(R.layout.item_object_details_fragment_sensors, parent, false);

                                                Sensor item = getItem(position);

                                                TextView textView_sensor_icon = rowView.findViewById(R.id.textView_sensor_icon);
                                                TextView textView_sensor_label = rowView.findViewById(R.id.sensor_label);
                                                TextView textView_sensor_value = rowView.findViewById(R.id.sensor_value);
                                                // The signal icon is the fallback for a null item, a
                                                // null type or an unlisted type, because the switch
                                                // below has no default branch.
                                                String iconMoon = getString(R.string.icon_moon_signal);
                                                // The icons are glyphs of the icon font, so this
                                                // typeface must be set for the glyph text to render
                                                // as an icon.
                                                textView_sensor_icon.setTypeface(FontManager.getTypeface(getContext(), FontManager.ICONMOON));
                                                textView_sensor_icon.setText(iconMoon);
                                                textView_sensor_label.setText(Html.fromHtml("-"));
                                                textView_sensor_value.setText(Html.fromHtml("-"));

                                                if (item == null) {
                                                    Log.d(TAG, "getView: item == null");
                                                } else {
                                                    if (item.type == null) {
                                                        Log.d(TAG, "getView: item.type == null");
                                                    } else {
                                                        // A switch on a String compares with equals, so a
                                                        // type matches only when it is spelled exactly like
                                                        // these lowercase names.
                                                        switch (item.type) {
                                                            case "speed":
                                                                iconMoon = getString(R.string.icon_moon_speed);
                                                                break;
                                                            case "battery":
                                                                // scale_value is a boxed number, and switching on it
                                                                // while null would throw NullPointerException. The
                                                                // check leaves the default icon in place instead.
                                                                if (item.scale_value == null) {
                                                                    Log.d(TAG, "getView: item.scale_value == null");
                                                                } else {
                                                                    // Levels 0 to 5 each pick their own battery icon.
                                                                    // Any other value, such as 7 or -1, falls back to
                                                                    // the generic battery icon.
                                                                    switch (item.scale_value) {
                                                                        case 0:
                                                                            iconMoon = getString(R.string.icon_moon_battery_0);
                                                                            break;
                                                                        case 1:
                                                                            iconMoon = getString(R.string.icon_moon_battery_1);
                                                                            break;
                                                                        case 2:
                                                                            iconMoon = getString(R.string.icon_moon_battery_2);
                                                                            break;
                                                                        case 3:
                                                                            iconMoon = getString(R.string.icon_moon_battery_3);
                                                                            break;
                                                                        case 4:
                                                                            iconMoon = getString(R.string.icon_moon_battery_4);
                                                                            break;
                                                                        case 5:
                                                                            iconMoon = getString(R.string.icon_moon_battery_5);
                                                                            break;
                                                                        default:
                                                                            iconMoon = getString(R.string.icon_moon_battery);
                                                                            break;
                                                                    }
                                                                }
                                                                break;
                                                            case "engine_hours":
                                                                iconMoon = getString(R.string.icon_moon_engine_hours);
                                                                break;
                                                            case "engine":
                                                                iconMoon = getString(R.string.icon_moon_engine);
                                                                break;
                                                            case "acc":
                                                                iconMoon = getString(R.string.icon_moon_ignition);
                                                                break;
                                                            case "door":
                                                                iconMoon = getString(R.string.icon_moon_doors);
                                                                break;
                                                            case "fuel_tank":
                                                                iconMoon = getString(R.string.icon_moon_fuel);
                                                                break;
                                                            case "fuel_tank_calibration":
                                                                iconMoon = getString(R.string.icon_moon_fuel);
                                                                break;
                                                            case "gsm":
                                                                if (item.scale_value == null) {
                                                                    Log.d(TAG, "getView: item.scale_value == null");
                                                                } else {
                                                                    // For gsm, an out-of-range level shows the same icon
                                                                    // as level 5 instead of a generic one.
                                                                    switch (item.scale_value) {
                                                                        case 0:
                                                                            iconMoon = getString(R.string.icon_moon_gsm_0);
                                                                            break;
                                                                        case 1:
                                                                            iconMoon = getString(R.string.icon_moon_gsm_1);
                                                                            break;
                                                                        case 2:
                                                                            iconMoon = getString(R.string.icon_moon_gsm_2);
                                                                            break;
                                                                        case 3:
                                                                            iconMoon = getString(R.string.icon_moon_gsm_3);
                                                                            break;
                                                                        case 4:
                                                                            iconMoon = getString(R.string.icon_moon_gsm_4);
                                                                            break;
                                                                        case 5:
                                                                            iconMoon = getString(R.string.icon_moon_gsm_5);
                                                                            break;
                                                                        default:
                                                                            iconMoon = getString(R.string.icon_moon_gsm_5);
                                                                            break;
                                                                    }
                                                                }
                                                                break;
                                                            case "harsh_acceleration":
                                                                iconMoon = getString(R.string.icon_moon_speed);
                                                                break;
                                                            case "harsh_breaking":
                                                                iconMoon = getString(R.string.icon_moon_rpm);
                                                                break;
                                                            case "ignition":
                                                                iconMoon = getString(R.string.icon_moon_ignition);
                                                                break;
                                                            case "odometer":
                                                                iconMoon = getString(R.string.icon_moon_odometer);
                                                                break;
                                                            case "satellites":
                                                                iconMoon = getString(R.string.icon_moon_signal);
                                                                break;
                                                            case "seatbelt":
                                                                iconMoon = getString(R.string.icon_moon_seatbelt);
                                                                break;
                                                            case "tachometer":
                                                                iconMoon = getString(R.string.icon_moon_tachometer);
                                                                break;
                                                            case "temperature":
                                                                iconMoon = getString(R.string.icon_moon_temperature);
                                                                break;
                                                            case "numerical":
                                                                iconMoon = getString(R.string.icon_moon_odometer);
                                                                break;
                                                            case "textual":
                                                                iconMoon = getString(R.string.icon_moon_textual);
                                                                break;
                                                        }

                                                        // Set again because the switch may have replaced
                                                        // iconMoon. Label and value go through
                                                        // Html.fromHtml, so markup in them is rendered
                                                        // rather than shown as text.
                                                        textView_sensor_icon.setText(iconMoon);
                                                        if (item.name != null) {
                                                            textView_sensor_label.setText(Html.fromHtml(item.name));
                                                        }
                                                        if (item.value != null) {
                                                            textView_sensor_value.setText(Html.fromHtml(item.value));
                                                        }
                                                    }
                                                }

                                                return rowView;
                                            }
                                        };

                                        // -1 marks a missing speed. Otherwise a sensor with id -1
                                        // and type speed is appended to the device's own list, so
                                        // it shows as the last row with the speed icon. For
                                        // example, speed 42 becomes the speed placeholder filled
                                        // with "42". It is dropped when the device has no sensor
                                        // list.
                                        if (myDevice.speed != -1) {
                                            Sensor sensor = new Sensor(-1, "speed", getString(R.string.speed), getString(R.string.value_speed_placeholder, String.valueOf(myDevice.speed)), null);

                                            if (myDevice.sensors != null) {
                                                myDevice.sensors.add(sensor);
                                            }
                                        } else {
                                            Log.d(TAG, "onResponse: myDevice.speed == null");
                                        }

                                        // Without a sensor list, the adapter is attached without
                                        // any array being set on it.
                                        if (myDevice.sensors != null) {
                                            adapter.setArray(myDevice.sensors);
                                        }
                                        sensorsList.setAdapter(adapter);


                                        // Uses the same recycle-and-reset pattern as the sensor
                                        // rows: name and value start as "-" and are replaced only
                                        // when present.
                                        AwesomeAdapter<Service> servicesAdapter = new AwesomeAdapter<Service>(getContext()) {

                                            @Override
                                            public View getView(int position, View rowView, ViewGroup parent) {
                                                if (rowView == null)
                                                    rowView = getLayoutInflater().inflate(R.layout.item_object_details_fragment_services, parent, false);

                                                Service item = getItem(position);

                                                TextView textView_service_name = rowView.findViewById(R.id.textView_service_name);
                                                TextView textView_service_value = rowView.findViewById(R.id.textView_service_value);

                                                textView_service_name.setText("-");
                                                textView_service_value.setText("-");

                                                if (item == null) {
                                                    Log.d(TAG, "getView: item == null");
                                                } else {
                                                    if (item.name != null) {
                                                        textView_service_name.setText(Html.fromHtml(item.name));
                                                    } else {
                                                        Log.d(TAG, "getView: item.name == null");
                                                    }
                                                    if (item.value != null) {
                                                        textView_service_value.setText(Html.fromHtml(item.value));
                                                    } else {
                                                        Log.d(TAG, "getView: item.value == null");
                                                    }
                                                }

                                                return rowView;
                                            }
                                        };

                                        // The services list gets an adapter only when there is at
                                        // least one service. An empty or missing list hides the
                                        // whole container instead.
                                        if (myDevice.services != null && myDevice.services.size() > 0) {
                                            servicesAdapter.setArray(myDevice.services);
                                            servicesList.setAdapter(servicesAdapter);
                                        } else {
                                            llServicesContainer.setVisibility(View.GONE);
                                        }
                                    } else {
                                        Log.d(TAG, "onResponse: myDevice == null");
                                    }
                                }
                                // Reached whenever the body was not null, even when no device
                                // matched the id or the fragment was detached. In those cases the
                                // content shows with the layout's default values.
                                loadingLayout.setVisibility(View.GONE);
                                contentLayout.setVisibility(View.VISIBLE);
                            } else {
                                // With a null body, the loading layout stays visible and only a
                                // toast tells the user.
                                Log.e(TAG, "onResponse: result=null");
                                Toast.makeText(getContext(), getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A non-2xx reply logs its status code and error body. The loading
                            // layout is left visible.
                            Log.d(TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
                            Toast.makeText(getContext(), getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Log.d(TAG, "fragment not visible!");
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<GetDevicesItem>> call, Throwable t) {
                    Log.d(TAG, "onFailure: ");
                    if (isVisible()) {
                        Toast.makeText(getContext(), getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
                    } else {
                        Log.d(TAG, "fragment not visible!");
                    }
                }
            });
        }
    }

    /**
     * Returns the first device whose id matches, so later duplicates are ignored. An empty list or
     * no match gives null, which the caller logs.
     */
    public Device findDeviceById(int id, ArrayList<Device> devices) {
        for (Device device : devices) {

            if (device.id == id) {
                return device;
            }
        }
        return null;
    }


    /**
     * Requests the stop time of one device, with the language fixed to "en" unlike populateData,
     * and writes it into the stop duration field. A null body shows the na string instead.
     */
    public void setDeviceStopTime(int id) {
        Log.d(TAG, "setDeviceStopTime: id=" + id);
        API.get(getContext()).deviceStopTime((String) DataSaver.getInstance(getContext()).load("api_key"), "en", id).enqueue(new Callback<DeviceStopTimeResult>() {

            @Override
            public void onResponse(Call<DeviceStopTimeResult> call, Response<DeviceStopTimeResult> response) {
                Log.d(TAG, "onResponse: ");
                if (isVisible()) {
                    if (response.isSuccessful()) {
                        DeviceStopTimeResult result = response.body();
                        if (result != null) {
                            stopDuration.setText(result.time);
                        } else {
                            Log.d(TAG, "onResponse: result=null");
                            stopDuration.setText(getString(R.string.na));
                        }
                    } else {
                        Log.d(TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
                        Toast.makeText(getContext(), getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.d(TAG, "fragment not visible!");
                }
            }

            @Override
            public void onFailure(Call<DeviceStopTimeResult> call, Throwable t) {
                Log.d(TAG, "onFailure: ");
                if (isVisible()) {
                    Toast.makeText(getContext(), getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
                } else {
                    Log.d(TAG, "fragment not visible!");
                }
            }
        });
    }


    /**
     * The address is only looked up while the fragment is visible. The lookup may go to the
     * network, so it runs off the main thread and the text is set back on it.
     */
    public void setAddress(final double latitude, final double longitude) {

        if (isVisible()) {
            // The application context is taken before the thread starts, so the background work
            // neither holds the activity nor calls fragment methods after a possible detach.
            final Context context = getContext().getApplicationContext();
            // The view is captured for the same reason; the background thread reads neither
            // fragment fields nor getters.
            final TextView shown = address;
            // A new thread is started for each call, because getAddress blocks until the geocoder
            // answers.
            new Thread(() -> {
                final String line = getAddress(context, latitude, longitude);
                // post runs the update on the main thread, where view changes must be made.
                shown.post(() -> shown.setText(line));
            }).start();
        }
    }

    /**
     * Does a blocking reverse geocode in the device's default locale. No match gives an empty
     * string; otherwise the lookup runs a second time and the first address line of its first
     * result is returned. An IOException returns a fixed message, which is then shown as the
     * address text.
     */
    public static String getAddress(Context context, double latitude, double longitude) {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {

            // Asks for at most one result, since only the best match is displayed.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);

            String address;

            if (addresses.isEmpty()) {
                Log.i("ObjectDetailsFragment", "Empty addresses");
                address = "";
            } else {
                Address result = geocoder.getFromLocation(latitude, longitude, 1).get(0);
                address = result.getAddressLine(0);
            }

            return address;
        } catch (IOException e) {
            e.printStackTrace();
            return "No network or phone off";
        }

    }

}
