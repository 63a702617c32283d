/*
 * Gives typed getters and setters over one private SharedPreferences file named "preferences". The
 * file holds map display toggles, units, the selected device, login and push-token values and a
 * notification count. Each setter writes through one shared editor and commits at once; each
 * getter supplies its own default when the key is missing.
 */
package com.lantedex.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lantedex.android.constants.Default;

public class MyPreferenceManager {
    public static final String NOTIFICATION_BADGE = "notificationBadge";
    private static final String PREF_NAME = "preferences";
    private static final String KEY_ENABLE_CLUSTERING = "enable_clustering";
    private static final String KEY_ENABLE_AUTO_ZOOM = "enable_auto_zoom";
    private static final String KEY_SHOW_TAILS = "show_tails";
    private static final String KEY_SHOW_GEOFENCES = "show_geofences";
    private static final String KEY_SHOW_MY_LOCATION = "show_my_location";
    private static final String KEY_SHOW_SENSORS = "show_sensors";
    private static final String KEY_REMEMBER_ME = "remember_me";
    private static final String KEY_SELECTED_DEVICE_ID = "selected_device_id";
    private static final String KEY_UNIT_DISTANCE = "unit_of_distance";
    private static final String KEY_UNIT_CAPACITY = "unit_of_capacity";
    private static final String KEY_UNIT_ALTITUDE = "unit_of_altitude";
    private static final String KEY_UNIT_SPEED = "unit_of_speed";
    private static final String KEY_API_KEY = "api_key";
    private static final String KEY_FCM_TOKEN = "fcm_token";
    private static final String KEY_FCM_TOkEN_IS_REFRESHED = "fcm_token_is_refreshed";
    private static final String KEY_NOTIFICATIONS_COUNT = "notifications_count";
    private String TAG = getClass().getSimpleName();
    // Shared Preferences
    SharedPreferences pref;
    // Editor for Shared preferences
    SharedPreferences.Editor editor;
    // Context
    Context _context;
    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Constructor
    public MyPreferenceManager(Context context) {
        // The file and its editor are opened once here, and every setter reuses that editor.
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setClusteringEnabled(boolean enabled) {
        editor.putBoolean(KEY_ENABLE_CLUSTERING, enabled);
        // commit writes synchronously on the calling thread, so the value is stored when the
        // setter returns.
        editor.commit();
    }

    /**
     * Clustering defaults to off and my-location to off; auto-zoom, tails, geofences, sensors and
     * remember-me default to on.
     */
    public boolean isClusteringEnabled() {
        return pref.getBoolean(KEY_ENABLE_CLUSTERING, false);
    }

    public void setAutoZoomEnabled(boolean enabled) {
        editor.putBoolean(KEY_ENABLE_AUTO_ZOOM, enabled);
        editor.commit();
    }

    public boolean isAutoZoomEnabled() {
        return pref.getBoolean(KEY_ENABLE_AUTO_ZOOM, true);
    }

    public void setShowTailsEnabled(boolean enabled) {
        editor.putBoolean(KEY_SHOW_TAILS, enabled);
        editor.commit();
    }

    public boolean isShowTailsEnabled() {
        return pref.getBoolean(KEY_SHOW_TAILS, true);
    }

    public void setShowGeofencesEnabled(boolean enabled) {
        editor.putBoolean(KEY_SHOW_GEOFENCES, enabled);
        editor.commit();
    }

    public boolean isShowGeofencesEnabled() {
        return pref.getBoolean(KEY_SHOW_GEOFENCES, true);
    }

    public void setShowMyLocationEnabled(boolean enabled) {
        editor.putBoolean(KEY_SHOW_MY_LOCATION, enabled);
        editor.commit();
    }

    public boolean isShowMyLocationEnabled() {
        return pref.getBoolean(KEY_SHOW_MY_LOCATION, false);
    }

    public void setShowSensorsEnabled(boolean enabled) {
        editor.putBoolean(KEY_SHOW_SENSORS, enabled);
        editor.commit();
    }

    public boolean isShowSensorsEnabled() {
        return pref.getBoolean(KEY_SHOW_SENSORS, true);
    }

    public void setRememberMeEnabled(boolean enabled) {
        editor.putBoolean(KEY_REMEMBER_ME, enabled);
        editor.commit();
    }

    public boolean isRememberMeEnabled() {
        return pref.getBoolean(KEY_REMEMBER_ME, true);
    }

    public void setSelectedDeviceID(int id) {
        editor.putInt(KEY_SELECTED_DEVICE_ID, id);
        editor.commit();
    }

    public int getSelectedDeviceID() {
        // Gives Default.UNSET_INT when no device has been stored, which keeps "none" apart from a
        // real id.
        return pref.getInt(KEY_SELECTED_DEVICE_ID, Default.UNSET_INT);
    }

    public void setUnitOfDistance(String unit) {
        editor.putString(KEY_UNIT_DISTANCE, unit);
        editor.commit();
    }

    public String getUnitOfDistance() {
        // Defaults when unset: "m" here, "lt" for capacity, "mt" for altitude and "kph" for speed.
        // Stored strings come back as given, with no check against a list of units.
        return pref.getString(KEY_UNIT_DISTANCE, "m");
    }

    public void setUnitOfCapacity(String unit) {
        editor.putString(KEY_UNIT_CAPACITY, unit);
        editor.commit();
    }

    public String getUnitOfCapacity() {
        return pref.getString(KEY_UNIT_CAPACITY, "lt");
    }

    public void setUnitOfAltitude(String unit) {
        editor.putString(KEY_UNIT_ALTITUDE, unit);
        editor.commit();
    }

    public String getUnitOfAltitude() {
        return pref.getString(KEY_UNIT_ALTITUDE, "mt");
    }

    public void setUnitOfSpeed(String unit) {
        editor.putString(KEY_UNIT_SPEED, unit);
        editor.commit();
    }

    public String getUnitOfSpeed() {
        return pref.getString(KEY_UNIT_SPEED, "kph");
    }

    public void setAPIKey(String key) {
        editor.putString(KEY_API_KEY, key);
        editor.commit();
    }

    public String getAPIKey() {
        // Null until setAPIKey stores a value, and null again after clear.
        return pref.getString(KEY_API_KEY, null);
    }

    public void setIsFCMTokenRefreshed(boolean refreshed) {
        // MapActivityHelper writes false here after a token upload succeeds; the getter also
        // defaults to false.
        editor.putBoolean(KEY_FCM_TOkEN_IS_REFRESHED, refreshed);
        editor.commit();
    }

    public boolean getIsFCMTokenRefreshed() {
        return pref.getBoolean(KEY_FCM_TOkEN_IS_REFRESHED, false);
    }

    public void setFCMToken(String token) {
        editor.putString(KEY_FCM_TOKEN, token);
        editor.commit();
    }

    public String getFCMToken() {
        return pref.getString(KEY_FCM_TOKEN, null);
    }

    public void setKeyNotificationsCount(int count) {
        editor.putInt(KEY_NOTIFICATIONS_COUNT, count);
        editor.commit();
    }

    public int getKeyNotificationsCount() {
        // 0 until a count is stored or after clear.
        return pref.getInt(KEY_NOTIFICATIONS_COUNT, 0);
    }

    /**
     * Removes every key in the file, the API key and push token included, so every getter falls
     * back to its default.
     */
    public void clear() {
        editor.clear();
        editor.commit();
    }
}
