/*
 * Defines how the alert editor's screen and its presenter talk to each other. The screen reports
 * loading, gives the ticked device ids, and closes itself or shows a message. The presenter loads
 * the data, hands each tab its list and the saved alert, and sends the add or edit request.
 * setAlertId picks between the two modes, and the two isDownloaded checks report whether the
 * add-form data or the edit data has arrived.
 */
package com.lantedex.android.tools.alert_data;

import com.lantedex.android.base.BasePresenter;
import com.lantedex.android.base.BaseView;
import com.lantedex.android.tools.alert_data.model.add_alert.Device;
import com.lantedex.android.tools.alert_data.model.add_alert.Geofence;
import com.lantedex.android.tools.alert_data.model.add_alert.Notification;
import com.lantedex.android.tools.alert_data.model.add_alert.Schedule;
import com.lantedex.android.tools.alert_data.model.add_alert.Type;
import com.lantedex.android.tools.alert_data.model.edit_alert.Command;
import com.lantedex.android.tools.alert_data.model.edit_alert.EditAlertDataResult;
import com.lantedex.android.tools.alert_data.notifications.model.SelectedNotifications;
import com.lantedex.android.tools.alert_data.schedules.model.SelectedSchedules;

import java.util.ArrayList;
import java.util.Map;

/**
 * Contract between the alert editor (six tabs) and its presenter, which loads the form data and
 * the edited alert and sends the add or edit request.
 */
public interface AlertsNavigationContract {

    /**
     * The side the presenter calls back into; BaseView ties it to this Presenter type.
     */
    interface View extends BaseView<Presenter> {
        void onLoadingStarted();

        void onLoadingFinished();

        /**
         * Boxed Integer list, the same element type as the selectedDevices argument of saveAlert
         * and editAlert.
         */
        ArrayList<Integer> getSelectedDeviceIds();

        void onSaveAlertClicked();

        void finishActivity();

        void showSnackBar(String message);
    }

    interface Presenter extends BasePresenter {
        void getData();

        /**
         * Each getter returns an ArrayList, so callers can index and change it.
         */
        ArrayList<Device> getDevices();

        ArrayList<Type> getTypes();

        ArrayList<Geofence> getGeofences();

        ArrayList<Notification> getNofitications();

        ArrayList<Schedule> getSchedules();

        /**
         * The edited alert's command model: its type, its "1"-when-active flag and its saved
         * parameter values.
         */
        Command getCommandInfo();

        /**
         * One value: sent under the type's name.
         */
        void saveAlert(String eventName, String type, Integer typeValue, ArrayList<Integer> selectedDevices,
                       Integer alertTypeId, ArrayList<Integer> selectedGeofences,
                       Boolean scheduleEnabled, SelectedSchedules schedules,
                       SelectedNotifications notifications, boolean hasCommand, String alertCommand,
                       Map<String, String> commandInputMap);

        /**
         * Several values: sent as typeValue[0], typeValue[1], ...
         */
        void saveAlert(String eventName, String type, String typeValue, ArrayList<String> values, ArrayList<Integer> selectedDevices,
                       Integer alertTypeId, ArrayList<Integer> selectedGeofences,
                       Boolean scheduleEnabled, SelectedSchedules schedules,
                       SelectedNotifications notifications, boolean hasCommand, String alertCommand,
                       Map<String, String> commandInputMap);

        /**
         * Same arguments as the one-value saveAlert, led by the id of the alert to change.
         */
        void editAlert(Integer id, String eventName, String type, Integer typeValue, ArrayList<Integer> selectedDevices,
                       Integer alertTypeId, ArrayList<Integer> selectedGeofences,
                       Boolean scheduleEnabled, SelectedSchedules schedules,
                       SelectedNotifications notifications, boolean hasCommand, String alertCommand,
                       Map<String, String> commandInputMap);

        /**
         * Same arguments as the several-value saveAlert, led by the id of the alert to change.
         */
        void editAlert(Integer id, String eventName, String type, String typeValue, ArrayList<String> values,
                       ArrayList<Integer> selectedDevices, Integer alertTypeId, ArrayList<Integer> selectedGeofences,
                       Boolean scheduleEnabled, SelectedSchedules schedules,
                       SelectedNotifications notifications, boolean hasCommand, String alertCommand,
                       Map<String, String> commandInputMap);

        /**
         * -1 adds a new alert; any other id edits that alert.
         */
        void setAlertId(Integer id);

        /**
         * Returns a primitive int; per setAlertId, -1 here means add mode.
         */
        int getAlertId();

        /**
         * The saved alert as loaded, with the alert types and its devices' commands.
         */
        EditAlertDataResult getEditAlertData();

        /**
         * Add mode and edit mode each have their own flag, so one can be checked without the
         * other.
         */
        boolean isAddAlertDataDownloaded();

        boolean isEditAlertDataDownloaded();
    }
}
