/*
 * Drives the add-or-edit alert screen. It downloads the form's choice lists and, for an existing
 * alert, that alert's saved settings, then keeps them in fields that the view reads through the
 * getters. It also turns the view's form values into one add or edit request. getData chains its
 * two downloads, so setAlertId must be called before onCreate or getData for the edit download to
 * be made. Each load or save calls onLoadingStarted once and ends every result path with exactly
 * one onLoadingFinished, followed by finishActivity on success or onError otherwise.
 */
package com.lantedex.android.tools.alert_data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.lantedex.android.api.API;
import com.lantedex.android.tools.alert_data.model.add_alert.AlertsDataItem;
import com.lantedex.android.tools.alert_data.model.add_alert.Device;
import com.lantedex.android.tools.alert_data.model.add_alert.Geofence;
import com.lantedex.android.tools.alert_data.model.add_alert.Notification;
import com.lantedex.android.tools.alert_data.model.add_alert.Schedule;
import com.lantedex.android.tools.alert_data.model.add_alert.Type;
import com.lantedex.android.tools.alert_data.model.edit_alert.Command;
import com.lantedex.android.tools.alert_data.model.edit_alert.EditAlertDataResult;
import com.lantedex.android.tools.alert_data.notifications.model.AddAlertResult;
import com.lantedex.android.tools.alert_data.notifications.model.SelectedNotifications;
import com.lantedex.android.tools.alert_data.schedules.model.SelectedSchedules;
import com.lantedex.android.utils.DataSaver;
import com.lantedex.android.utils.LanguageHelper;
import com.smartlocalizav2.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AlertsNavigationPresenter implements AlertsNavigationContract.Presenter {

    private static final String TAG = AlertsNavigationPresenter.class.getSimpleName();
    /**
     * Receives every loading, error and finish callback; it is set once in the constructor and
     * checked to be non-null there.
     */
    private final AlertsNavigationContract.View mView;
    /**
     * Used on every request to look up the API client, the stored api_key and the current
     * language.
     */
    private final Context mContext;

    /**
     * Stays null until the first download returns a non-null body; while it is null, the five list
     * getters fall back to new empty lists.
     */
    private AlertsDataItem mAlertsDataItem = null;
    /**
     * -1 marks a new alert, and getData then skips the edit-data download; any other value is sent
     * as the alert id of that download.
     */
    private int mAlertId = -1;

    /**
     * These flags only turn true after a non-null body arrives (the edit flag also once a new
     * alert's form data is in), so callers can tell loaded data apart from the empty defaults.
     */
    private boolean mAddAlertDataDownloaded = false;
    private boolean mEditAlertDataDownloaded = false;
    /**
     * Starts as a fresh object and is only ever replaced by a non-null response body, so
     * getEditAlertData never returns null.
     */
    private EditAlertDataResult mEditAlertDataResult = new EditAlertDataResult();

    private final SharedPreferences mPreferences;


    /**
     * checkNotNull throws a NullPointerException with the given message when the view is null,
     * before the view is touched; the view then receives this presenter through setPresenter, and
     * only after that is the preferences field assigned.
     */
    public AlertsNavigationPresenter(Context context,
                                     AlertsNavigationContract.View alertsNavigationView) {
        mContext = context;
        mView = Preconditions.checkNotNull(alertsNavigationView, "view cannot be null!");
        mView.setPresenter(this);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);

    }


    /**
     * Starts the downloads as soon as the screen is created, so any edit id must already be set
     * when this runs.
     */
    @Override
    public void onCreate() {
        getData();
    }

    @Override
    public void onResume() {
        //Empty
    }

    /**
     * Chains two requests: the add-alert lists come first, and only when that body is non-null and
     * an id is set does the edit data for mAlertId follow. With mAlertId 12 and both bodies
     * non-null, both flags end true and loading finishes once, after the second response. With
     * mAlertId -1 only the first request runs. In every failure case, the flag for the failed
     * request stays false.
     */
    @Override
    public void getData() {
        mView.onLoadingStarted();

        // The value stored under api_key is cast to String, so it must have been saved as a
        // String.
        API.getAlertsApi(mContext)
                .getAddAlertData((String) DataSaver.getInstance(mContext).load("api_key"),
                        LanguageHelper.getLanguage(mContext))
                .enqueue(new Callback<AlertsDataItem>() {
                    @Override
                    public void onResponse(Call<AlertsDataItem> call, Response<AlertsDataItem> response) {
                        if (response.isSuccessful()) {
                            AlertsDataItem result = response.body();
                            if (result != null) {
                                // Stored before the edit request starts, so the list getters
                                // already work even if the edit download then fails.
                                mAlertsDataItem = result;
                                mAddAlertDataDownloaded = true;

                                // The id is checked when the first response arrives, not when
                                // getData starts, so a setAlertId made in between still takes
                                // effect.
                                if (mAlertId == -1) {
                                    mView.onLoadingFinished();
                                    // A new alert has no edit data to wait for: as after an edit
                                    // download, the tabs are filled once and later calls keep them.
                                    mEditAlertDataDownloaded = true;
                                } else {
                                    // The second call only starts from inside the first callback,
                                    // so the edit data can never arrive before the lists; it uses
                                    // the same key and language.
                                    API.getAlertsApi(mContext)
                                            .getEditAlertData((String) DataSaver.getInstance(mContext).load("api_key"),
                                                    LanguageHelper.getLanguage(mContext), mAlertId)
                                            .enqueue(new Callback<EditAlertDataResult>() {
                                                @Override
                                                public void onResponse(Call<EditAlertDataResult> call, Response<EditAlertDataResult> response) {
                                                    if (response.isSuccessful()) {
                                                        EditAlertDataResult result = response.body();
                                                        if (result != null) {
                                                            mEditAlertDataResult = result;
                                                            mView.onLoadingFinished();
                                                            mEditAlertDataDownloaded = true;

                                                        } else {
                                                            // A successful but empty body leaves the edit flag
                                                            // false and keeps the default edit result.
                                                            Log.d(TAG, "onResponse: result=null");
                                                            mView.onLoadingFinished();
                                                            mView.onError(R.string.errorHappened);
                                                        }
                                                    } else {
                                                        // Logs the status code and the error body object;
                                                        // like every failure path here, it ends loading
                                                        // first and then reports one error string.
                                                        Log.e(TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
                                                        mView.onLoadingFinished();
                                                        mView.onError(R.string.errorHappened);
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<EditAlertDataResult> call, Throwable t) {
                                                    Log.e(TAG, "onFailure: error=" + t.getMessage());
                                                    mView.onLoadingFinished();
                                                    mView.onError(R.string.check_network_connection);
                                                }
                                            });
                                }
                            } else {
                                Log.d(TAG, "onResponse: result=null");
                                mView.onLoadingFinished();
                                mView.onError(R.string.errorHappened);
                            }
                        } else {
                            Log.e(TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
                            mView.onLoadingFinished();
                            mView.onError(R.string.errorHappened);
                        }
                    }

                    @Override
                    public void onFailure(Call<AlertsDataItem> call, Throwable t) {
                        // A transport failure, where no response arrived at all, gets the
                        // network-connection message rather than the generic error used for HTTP
                        // failures and empty bodies.
                        Log.e(TAG, "onFailure: error=" + t.getMessage());
                        mView.onLoadingFinished();
                        mView.onError(R.string.check_network_connection);
                    }
                });
    }

    /**
     * Returns whatever the downloaded item's getDevices gives, cast to ArrayList. If nothing has
     * been downloaded yet, it logs an error and returns a new empty list. The other four list
     * getters follow the same pattern.
     */
    @Override
    public ArrayList<Device> getDevices() {
        ArrayList<Device> devices = new ArrayList<>();

        if (mAlertsDataItem != null) {
            devices = (ArrayList<Device>) mAlertsDataItem.getDevices();
        } else {
            Log.e(TAG, "getDevices: mAlertsDataItem == null");
        }

        return devices;
    }

    @Override
    public ArrayList<Type> getTypes() {
        ArrayList<Type> types = new ArrayList<>();

        if (mAlertsDataItem != null) {
            types = (ArrayList<Type>) mAlertsDataItem.getTypes();
        } else {
            Log.e(TAG, "getTypes: mAlertsDataItem == null");
        }

        return types;
    }

    @Override
    public ArrayList<Geofence> getGeofences() {
        ArrayList<Geofence> geofences = new ArrayList<>();

        if (mAlertsDataItem != null) {
            geofences = (ArrayList<Geofence>) mAlertsDataItem.getGeofences();
        } else {
            Log.e(TAG, "getGeofences: mAlertsDataItem == null");
        }

        return geofences;
    }

    /**
     * Same fallback as the other list getters: an empty list until the add data has been stored.
     */
    @Override
    public ArrayList<Notification> getNofitications() {
        ArrayList<Notification> notifications = new ArrayList<>();

        if (mAlertsDataItem != null) {
            notifications = (ArrayList<Notification>) mAlertsDataItem.getNotifications();
        } else {
            Log.e(TAG, "getNofitications: mAlertsDataItem == null");
        }

        return notifications;
    }

    @Override
    public ArrayList<Schedule> getSchedules() {
        ArrayList<Schedule> schedules = new ArrayList<>();

        if (mAlertsDataItem != null) {
            schedules = (ArrayList<Schedule>) mAlertsDataItem.getSchedules();
        } else {
            Log.e(TAG, "getSchedules: mAlertsDataItem == null");
        }

        return schedules;
    }

    /**
     * Returns an empty Command and logs an error when the edit result's getCommands() is null.
     * Otherwise the command is read from getItem(), so getItem() must be non-null whenever
     * getCommands() is. For a new alert no edit result is ever downloaded, so the answer comes
     * from a freshly constructed EditAlertDataResult.
     */
    @Override
    public Command getCommandInfo() {
        Command commandInfo = new Command();

        if (mEditAlertDataResult.getCommands() != null) {
            commandInfo = mEditAlertDataResult.getItem().getCommand();
        } else {
            Log.e(TAG, "getCommands: mEditAlertDataResult.getCommands == null");
        }

        return commandInfo;
    }

    /**
     * Creates a new alert whose type carries a single value, sent as a one-entry map keyed by
     * type: type "t" with typeValue 30 sends {"t": "30"}. A null typeValue becomes the string
     * "null" through String.valueOf, while a null type makes ImmutableMap.of throw. alertCommand
     * must be non-null because equals is called on it.
     */
    @Override
    public void saveAlert(String eventName, String type, Integer typeValue, ArrayList<Integer> selectedDevices,
                          Integer alertTypeId, ArrayList<Integer> selectedGeofences,
                          Boolean scheduleEnabled, SelectedSchedules schedules,
                          SelectedNotifications notifications, boolean hasCommand, String alertCommand,
                          Map<String, String> commandInputMap) {

        // When a command is required but still at the "defaultType" placeholder, a snack bar is
        // shown and nothing is sent; the check runs before onLoadingStarted, so no loading state
        // is opened.
        if (hasCommand && alertCommand.equals("defaultType")) {
            mView.showSnackBar("No command selected!");
            return;
        }

        mView.onLoadingStarted();

        // commandInputMap must be non-null; toString here and the request both use it.
        Log.d("ParametersToSend", commandInputMap.toString());

        // Language falls back to "en" when LanguageHelper returns "-" or "". With scheduleEnabled
        // true, the flag 1 and each day from schedules are sent, so schedules must then be
        // non-null; with it null or false, the flag and all seven days are null. Each notification
        // channel sends 1 when active and null otherwise. Email, webhook and SMS inputs are sent
        // whenever they are non-null, even for an inactive channel. A null notifications object
        // makes every notification field null. The command flag is always 0 or 1.
        API.getAlertsApi(mContext)
                .addAlert((String) DataSaver.getInstance(mContext).load("api_key"),
                        !LanguageHelper.getLanguage(mContext).equals("-") && !LanguageHelper.getLanguage(mContext).equals("") ? LanguageHelper.getLanguage(mContext) : "en",
                        eventName,
                        type,
                        ImmutableMap.of(
                                type, String.valueOf(typeValue)
                        ),
                        selectedDevices,
                        alertTypeId,
                        selectedGeofences,
                        // Schedules
                        scheduleEnabled != null && scheduleEnabled ? 1 : null,
                        (scheduleEnabled != null && scheduleEnabled) ? schedules.getMonday() : null,
                        (scheduleEnabled != null && scheduleEnabled) ? schedules.getTuesday() : null,
                        (scheduleEnabled != null && scheduleEnabled) ? schedules.getWednesday() : null,
                        (scheduleEnabled != null && scheduleEnabled) ? schedules.getThursday() : null,
                        (scheduleEnabled != null && scheduleEnabled) ? schedules.getFriday() : null,
                        (scheduleEnabled != null && scheduleEnabled) ? schedules.getSaturday() : null,
                        (scheduleEnabled != null && scheduleEnabled) ? schedules.getSunday() : null,
                        // Notifications
                        notifications != null && notifications.getSoundNotification().isActive() ? 1 : null,
                        notifications != null && notifications.getEmailNotification().isActive() ? 1 : null,
                        notifications != null && notifications.getEmailNotification().getInput() != null ? notifications.getEmailNotification().getInput() : null,
                        notifications != null && notifications.getPushNotification().isActive() ? 1 : null,
                        notifications != null && notifications.getWebhookNotification().isActive() ? 1 : null,
                        notifications != null && notifications.getWebhookNotification().getInput() != null ? notifications.getWebhookNotification().getInput() : null,
                        notifications != null && notifications.getSmsNotification().isActive() ? 1 : null,
                        notifications != null && notifications.getSmsNotification().getInput() != null ? notifications.getSmsNotification().getInput() : null,
                        // Command
                        hasCommand ? 1 : 0,
                        !alertCommand.equals("defaultType") ? alertCommand : null,
                        commandInputMap
                ).enqueue(new Callback<AddAlertResult>() {
            @Override
            public void onResponse(Call<AddAlertResult> call, Response<AddAlertResult> response) {
                // Only a non-null body counts as success; its content is not inspected before the
                // screen is closed through finishActivity.
                if (response.isSuccessful()) {
                    AddAlertResult result = response.body();
                    if (result != null) {
                        mView.onLoadingFinished();
                        mView.finishActivity();
                    } else {
                        Log.d(TAG, "onResponse: result=null");
                        mView.onLoadingFinished();
                        mView.onError(R.string.errorHappened);
                    }
                } else {
                    Log.e(TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
                    mView.onLoadingFinished();
                    mView.onError(R.string.errorHappened);
                }
            }

            @Override
            public void onFailure(Call<AddAlertResult> call, Throwable t) {
                Log.e(TAG, "onFailure: error=" + t.getMessage());
                mView.onLoadingFinished();
                mView.onError(R.string.check_network_connection);
            }
        });

    }

    /**
     * Sends several values for one type as indexed keys built from typeValue: typeValue "v" with
     * values ["10", "20"] gives {"v[0]": "10", "v[1]": "20"}, and an empty list gives an empty
     * map. Here type is sent separately and is not a key of the map. values and alertCommand must
     * be non-null.
     */
    @Override
    public void saveAlert(String eventName, String type, String typeValue, ArrayList<String> values, ArrayList<Integer> selectedDevices,
                          Integer alertTypeId, ArrayList<Integer> selectedGeofences,
                          Boolean scheduleEnabled, SelectedSchedules schedules,
                          SelectedNotifications notifications, boolean hasCommand, String alertCommand,
                          Map<String, String> commandInputMap) {
        // Same placeholder guard as the single-value save; it runs before the map is built.
        if (hasCommand && alertCommand.equals("defaultType")) {
            mView.showSnackBar("No command selected!");
            return;
        }

        // The index makes every key distinct, so the builder's duplicate-key check at build time
        // cannot fail; a null entry in values makes put throw.
        ImmutableMap.Builder<String, String> parameters = ImmutableMap.builder();

        for (int i = 0; i < values.size(); i++) {
            parameters.put(
                    typeValue + "[" + i + "]",
                    values.get(i)
            );
        }

        // Loading starts only after the map is built, so an exception from a bad list entry leaves
        // no loading state open.
        mView.onLoadingStarted();

        // Uses the same language fallback, schedule, notification and command encoding as the
        // single-value save; only the type-value map differs.
        API.getAlertsApi(mContext)
                .addAlert((String) DataSaver.getInstance(mContext).load("api_key"),
                        !LanguageHelper.getLanguage(mContext).equals("-") && !LanguageHelper.getLanguage(mContext).equals("") ? LanguageHelper.getLanguage(mContext) : "en",
                        eventName,
                        type,
                        parameters.build(),
                        selectedDevices,
                        alertTypeId,
                        selectedGeofences,
                        // Schedules
                        scheduleEnabled != null && scheduleEnabled ? 1 : null,
                        (scheduleEnabled != null && scheduleEnabled) ? schedules.getMonday() : null,
                        (scheduleEnabled != null && scheduleEnabled) ? schedules.getTuesday() : null,
                        (scheduleEnabled != null && scheduleEnabled) ? schedules.getWednesday() : null,
                        (scheduleEnabled != null && scheduleEnabled) ? schedules.getThursday() : null,
                        (scheduleEnabled != null && scheduleEnabled) ? schedules.getFriday() : null,
                        (scheduleEnabled != null && scheduleEnabled) ? schedules.getSaturday() : null,
                        (scheduleEnabled != null && scheduleEnabled) ? schedules.getSunday() : null,
                        // Notifications
                        notifications != null && notifications.getSoundNotification().isActive() ? 1 : null,
                        notifications != null && notifications.getEmailNotification().isActive() ? 1 : null,
                        notifications != null && notifications.getEmailNotification().getInput() != null ? notifications.getEmailNotification().getInput() : null,
                        notifications != null && notifications.getPushNotification().isActive() ? 1 : null,
                        notifications != null && notifications.getWebhookNotification().isActive() ? 1 : null,
                        notifications != null && notifications.getWebhookNotification().getInput() != null ? notifications.getWebhookNotification().getInput() : null,
                        notifications != null && notifications.getSmsNotification().isActive() ? 1 : null,
                        notifications != null && notifications.getSmsNotification().getInput() != null ? notifications.getSmsNotification().getInput() : null,
                        // Command
                        hasCommand ? 1 : 0,
                        !alertCommand.equals("defaultType") ? alertCommand : null,
                        commandInputMap
                ).enqueue(new Callback<AddAlertResult>() {
            @Override
            public void onResponse(Call<AddAlertResult> call, Response<AddAlertResult> response) {
                if (response.isSuccessful()) {
                    AddAlertResult result = response.body();
                    // As with the other saves, any non-null body closes the screen.
                    if (result != null) {
                        mView.onLoadingFinished();
                        mView.finishActivity();
                    } else {
                        Log.d(TAG, "onResponse: result=null");
                        mView.onLoadingFinished();
                        mView.onError(R.string.errorHappened);
                    }
                } else {
                    Log.e(TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
                    mView.onLoadingFinished();
                    mView.onError(R.string.errorHappened);
                }
            }

            @Override
            public void onFailure(Call<AddAlertResult> call, Throwable t) {
                Log.e(TAG, "onFailure: error=" + t.getMessage());
                mView.onLoadingFinished();
                mView.onError(R.string.check_network_connection);
            }
        });
    }

    /**
     * Updates alert id, using the same fields and one-entry type map as the single-value
     * saveAlert. Two things differ from that method. First, the language is passed exactly as
     * LanguageHelper returns it, with no "en" fallback. Second, there is no "defaultType" guard,
     * so a required command left at the placeholder is sent as command null with flag 1.
     */
    @Override
    public void editAlert(Integer id, String eventName, String type, Integer typeValue, ArrayList<Integer> selectedDevices,
                          Integer alertTypeId, ArrayList<Integer> selectedGeofences,
                          Boolean scheduleEnabled, SelectedSchedules schedules,
                          SelectedNotifications notifications,
                          boolean hasCommand, String alertCommand,
                          Map<String, String> commandInputMap) {
        // Nothing before the request can return early, so loading starts at once.
        mView.onLoadingStarted();

        API.getAlertsApi(mContext)
                .editAlert((String) DataSaver.getInstance(mContext).load("api_key"),
                        LanguageHelper.getLanguage(mContext),
                        id,
                        eventName,
                        type,
                        ImmutableMap.of(
                                type, String.valueOf(typeValue)
                        ),
                        selectedDevices,
                        alertTypeId,
                        selectedGeofences,
                        // Schedules
                        scheduleEnabled != null && scheduleEnabled ? 1 : null,
                        (scheduleEnabled != null && scheduleEnabled) ? schedules.getMonday() : null,
                        (scheduleEnabled != null && scheduleEnabled) ? schedules.getTuesday() : null,
                        (scheduleEnabled != null && scheduleEnabled) ? schedules.getWednesday() : null,
                        (scheduleEnabled != null && scheduleEnabled) ? schedules.getThursday() : null,
                        (scheduleEnabled != null && scheduleEnabled) ? schedules.getFriday() : null,
                        (scheduleEnabled != null && scheduleEnabled) ? schedules.getSaturday() : null,
                        (scheduleEnabled != null && scheduleEnabled) ? schedules.getSunday() : null,
                        // Notifications
                        notifications != null && notifications.getSoundNotification().isActive() ? 1 : null,
                        notifications != null && notifications.getEmailNotification().isActive() ? 1 : null,
                        notifications != null && notifications.getEmailNotification().getInput() != null ? notifications.getEmailNotification().getInput() : null,
                        notifications != null && notifications.getPushNotification().isActive() ? 1 : null,
                        notifications != null && notifications.getWebhookNotification().isActive() ? 1 : null,
                        notifications != null && notifications.getWebhookNotification().getInput() != null ? notifications.getWebhookNotification().getInput() : null,
                        notifications != null && notifications.getSmsNotification().isActive() ? 1 : null,
                        notifications != null && notifications.getSmsNotification().getInput() != null ? notifications.getSmsNotification().getInput() : null,
                        // Command
                        hasCommand ? 1 : 0,
                        !alertCommand.equals("defaultType") ? alertCommand : null,
                        commandInputMap
                ).enqueue(new Callback<AddAlertResult>() {
            @Override
            public void onResponse(Call<AddAlertResult> call, Response<AddAlertResult> response) {
                // A non-null body closes the screen; an empty or failed response keeps it open
                // with an error.
                if (response.isSuccessful()) {
                    AddAlertResult result = response.body();
                    if (result != null) {
                        mView.onLoadingFinished();
                        mView.finishActivity();
                    } else {
                        Log.d(TAG, "onResponse: result=null");
                        mView.onLoadingFinished();
                        mView.onError(R.string.errorHappened);
                    }
                } else {
                    Log.e(TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
                    mView.onLoadingFinished();
                    mView.onError(R.string.errorHappened);
                }
            }

            @Override
            public void onFailure(Call<AddAlertResult> call, Throwable t) {
                Log.e(TAG, "onFailure: error=" + t.getMessage());
                mView.onLoadingFinished();
                mView.onError(R.string.check_network_connection);
            }
        });
    }

    /**
     * List-value counterpart of the edit above: typeValue "v" with values ["5"] gives {"v[0]":
     * "5"}. Language and command handling are the same as in the single-value edit.
     */
    @Override
    public void editAlert(Integer id, String eventName, String type, String typeValue,
                          ArrayList<String> values, ArrayList<Integer> selectedDevices,
                          Integer alertTypeId, ArrayList<Integer> selectedGeofences,
                          Boolean scheduleEnabled, SelectedSchedules schedules,
                          SelectedNotifications notifications,
                          boolean hasCommand, String alertCommand,
                          Map<String, String> commandInputMap) {

        ImmutableMap.Builder<String, String> parameters = ImmutableMap.builder();

        // Keys run in index order 0 to size minus 1, and ImmutableMap keeps that insertion order
        // when iterated.
        for (int i = 0; i < values.size(); i++) {

            parameters.put(
                    typeValue + "[" + i + "]",
                    values.get(i)
            );
        }

        // Started after the map is built, for the same reason as in the list-value save.
        mView.onLoadingStarted();

        API.getAlertsApi(mContext)
                .editAlert((String) DataSaver.getInstance(mContext).load("api_key"),
                        LanguageHelper.getLanguage(mContext),
                        id,
                        eventName,
                        type,
                        parameters.build(),
                        selectedDevices,
                        alertTypeId,
                        selectedGeofences,
                        // Schedules
                        scheduleEnabled != null && scheduleEnabled ? 1 : null,
                        (scheduleEnabled != null && scheduleEnabled) ? schedules.getMonday() : null,
                        (scheduleEnabled != null && scheduleEnabled) ? schedules.getTuesday() : null,
                        (scheduleEnabled != null && scheduleEnabled) ? schedules.getWednesday() : null,
                        (scheduleEnabled != null && scheduleEnabled) ? schedules.getThursday() : null,
                        (scheduleEnabled != null && scheduleEnabled) ? schedules.getFriday() : null,
                        (scheduleEnabled != null && scheduleEnabled) ? schedules.getSaturday() : null,
                        (scheduleEnabled != null && scheduleEnabled) ? schedules.getSunday() : null,
                        // Notifications
                        notifications != null && notifications.getSoundNotification().isActive() ? 1 : null,
                        notifications != null && notifications.getEmailNotification().isActive() ? 1 : null,
                        notifications != null && notifications.getEmailNotification().getInput() != null ? notifications.getEmailNotification().getInput() : null,
                        notifications != null && notifications.getPushNotification().isActive() ? 1 : null,
                        notifications != null && notifications.getWebhookNotification().isActive() ? 1 : null,
                        notifications != null && notifications.getWebhookNotification().getInput() != null ? notifications.getWebhookNotification().getInput() : null,
                        notifications != null && notifications.getSmsNotification().isActive() ? 1 : null,
                        notifications != null && notifications.getSmsNotification().getInput() != null ? notifications.getSmsNotification().getInput() : null,
                        // Command
                        hasCommand ? 1 : 0,
                        !alertCommand.equals("defaultType") ? alertCommand : null,
                        commandInputMap
                ).enqueue(new Callback<AddAlertResult>() {
            @Override
            public void onResponse(Call<AddAlertResult> call, Response<AddAlertResult> response) {
                if (response.isSuccessful()) {
                    AddAlertResult result = response.body();
                    if (result != null) {
                        mView.onLoadingFinished();
                        mView.finishActivity();
                    } else {
                        Log.d(TAG, "onResponse: result=null");
                        mView.onLoadingFinished();
                        mView.onError(R.string.errorHappened);
                    }
                } else {
                    Log.e(TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
                    mView.onLoadingFinished();
                    mView.onError(R.string.errorHappened);
                }
            }

            @Override
            public void onFailure(Call<AddAlertResult> call, Throwable t) {
                Log.e(TAG, "onFailure: error=" + t.getMessage());
                mView.onLoadingFinished();
                mView.onError(R.string.check_network_connection);
            }
        });
    }

    /**
     * Must be called before getData for the edit download to be chained, and -1 selects the
     * new-alert path; a null id throws NullPointerException on unboxing into the int field.
     */
    @Override
    public void setAlertId(Integer id) {
        mAlertId = id;
    }

    @Override
    public int getAlertId() {
        return mAlertId;
    }

    @Override
    public EditAlertDataResult getEditAlertData() {
        return mEditAlertDataResult;
    }

    @Override
    public boolean isAddAlertDataDownloaded() {
        return mAddAlertDataDownloaded;
    }

    @Override
    public boolean isEditAlertDataDownloaded() {
        return mEditAlertDataDownloaded;
    }
}
