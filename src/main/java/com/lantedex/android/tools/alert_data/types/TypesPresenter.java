/*
 * Holds the selection state behind an alert-type picker: a list of alert types, the position of
 * the chosen type, and, per type, a list of checkable items that the view shows and toggles. Items
 * come either from the options of a type's first attribute (generateCheckableItemList) or from a
 * network call that returns two named groups of custom events for the selected devices
 * (getCustomEventsByDevices). When an alert is edited, setSelectedType and then
 * findOutSelectedTypePosition record which type is being edited. The geofences, drivers or custom
 * events passed to the setters then pre-check matching items, for that type only. Types must be
 * set before any checkable list is built, because initCheckableList sizes the outer list from
 * mTypes; checked ids are read back as strings through getSelectedAttributeValues.
 */
package com.lantedex.android.tools.alert_data.types;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;
import com.lantedex.android.api.API;
import com.lantedex.android.tools.alert_data.AlertsNavigationActivity;
import com.lantedex.android.tools.alert_data.model.add_alert.CheckableItemDTO;
import com.lantedex.android.tools.alert_data.model.add_alert.Type;
import com.lantedex.android.tools.alert_data.model.edit_alert.Driver;
import com.lantedex.android.tools.alert_data.model.edit_alert.EventCustom;
import com.lantedex.android.tools.alert_data.model.edit_alert.Geofence;
import com.lantedex.android.tools.alert_data.types.model.GetCustomEventsByDeviceResult;
import com.lantedex.android.utils.DataSaver;
import com.lantedex.android.utils.LanguageHelper;
import com.smartlocalizav2.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TypesPresenter implements TypesContract.Presenter {
    private static final String TAG = "TypesPresenter";

    private final Context mContext;
    private final TypesContract.View mView;

    /**
     * Outer index is the type position, with one inner list per entry of mTypes; stays null until
     * initCheckableList first runs.
     */
    private ArrayList<ArrayList<CheckableItemDTO>> mCheckableItemsList;

    private ArrayList<Type> mTypes = new ArrayList<>();
    /**
     * "-" marks that no type name was given; findOutSelectedTypePosition will not search while it
     * holds this value.
     */
    private String mType = "-";
    /**
     * The saved selections of the alert being edited, used only to pre-check items; each stays
     * null until its setter receives a non-null list.
     */
    private ArrayList<Geofence> mSelectedGeofences;
    private ArrayList<Driver> mSelectedDrivers;
    private ArrayList<EventCustom> mSelectedCustomEvents;
    /**
     * One value per type, -1 meaning unset or not a number; filled lazily with one entry per type
     * present at that moment.
     */
    private ArrayList<Integer> mSelectedAttributeValues;
    /**
     * Starts at 0, so the first type counts as selected before any call; every guard in this class
     * treats -1 as unset.
     */
    private int mSelectedTypePosition = 0;
    /**
     * Only findOutSelectedTypePosition sets this. For a new alert it stays -1, so
     * isDriverSelected, isCustomEventSelected and isGeofenceSelected all return false.
     */
    private int mEditAlertDataSelectedPosition = -1;

    private final SharedPreferences mPreferences;

    public TypesPresenter(Context context, TypesContract.View view) {
        mContext = context;
        // A null view fails here with the given message; the view is then handed this presenter so
        // it can call back.
        mView = Preconditions.checkNotNull(view, "view cannot be null!");
        mView.setPresenter(this);

        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    @Override
    public void onCreate() {}

    @Override
    public void onResume() {

    }

    /**
     * The list returned is chosen by mSelectedTypePosition, not by typePosition.
     * typePosition only drives the lazy setup and the guard.
     */
    @Override
    public List<CheckableItemDTO> getCheckableItemList(int typePosition) {
        if(mCheckableItemsList == null)
            initCheckableList(typePosition);

        // Example: with 3 types, selected position 1 and typePosition 2, initCheckableList adds 3
        // empty lists, the guard passes and the list at index 1 is returned.
        if(mSelectedTypePosition != -1 && typePosition != -1 && mCheckableItemsList.size() >= typePosition) {
            return mCheckableItemsList.get(mSelectedTypePosition);
        }
        Log.e(TAG, "getCheckableItemList: mSelectedTypePosition == Default.UNSET_INT");
        return new ArrayList<>();
    }

    @Override
    public void toggleCheckableItemList(boolean isChecked) {
        // Sets every item of the selected type's list, including the group header entries that
        // getCustomEventsByDevices adds.
        if(mSelectedTypePosition != -1) {
            for (CheckableItemDTO checkableItemDTO : mCheckableItemsList.get(mSelectedTypePosition)) {
                checkableItemDTO.setChecked(isChecked);
            }
        }
        else
            Log.e(TAG, "toggleCheckableItemList: mSelectedTypePosition == Default.UNSET_INT");
    }

    @Override
    public void toggleCheckableItem(int position, boolean isChecked) {
        if(position != -1) {
            // The index into the inner list is never checked against that list's size, only
            // against the outer list's size.
            if (mCheckableItemsList == null || mCheckableItemsList.size() < position || mSelectedTypePosition == -1) {
                Log.e(TAG, "toggleCheckableItem: mCheckableItemsList == null || mCheckableItemsList.size < position || mSelectedTypePosition == Default.UNSET_INT");
            }
            else {
                CheckableItemDTO checkableItemDTO = mCheckableItemsList.get(mSelectedTypePosition).get(position);
                checkableItemDTO.setChecked(isChecked);
            }
        }
        else
            Log.e(TAG, "toggleCheckableItem: position == null");
    }

    @Override
    public int getSelectedTypePosition() {
        return mSelectedTypePosition;
    }

    @Override
    public void setSelectedTypePosition(int selectedTypePosition) {
        mSelectedTypePosition = selectedTypePosition;
    }

    /**
     * Shows the loading state, sends the selected device ids with the stored API key and language,
     * and on success appends to the selected type's list: a header and the items of group 0, then
     * a header and the items of group 1. Entries are appended only while the list is shorter than
     * the expected total, so repeating the call with the same result adds nothing. Pre-checking
     * uses the position argument, compared with the edited type's position.
     */
    @Override
    public void getCustomEventsByDevices(final Type type, final int position) {
        mView.onLoadingStarted();

        ArrayList<Integer> selectedDeviceIds = getSelectedDeviceIds();
        // A null list from the activity is sent as an empty list of devices.
        if(selectedDeviceIds == null)
            selectedDeviceIds = new ArrayList<>();
        final String apiKey = (String) DataSaver.getInstance(mContext).load("api_key");
        final String language = LanguageHelper.getLanguage(mContext);
        Call<GetCustomEventsByDeviceResult> call = API.getAlertsApi(mContext).getCustomEventsByDevice(apiKey, language, selectedDeviceIds);
        call.enqueue(new Callback<GetCustomEventsByDeviceResult>() {
            @Override
            public void onResponse(Call<GetCustomEventsByDeviceResult> call, Response<GetCustomEventsByDeviceResult> response) {
                if(response.isSuccessful()) {
                    GetCustomEventsByDeviceResult result = response.body();
                    if(result == null) {
                        Log.d(TAG, "onResponse: result=null");
                        mView.onLoadingFinished();
                        mView.onError(R.string.errorHappened);
                        return;
                    }
                    // The selected position is read when the response arrives, not when the
                    // request was sent, so items go to whichever type is selected at that moment.
                    if (mSelectedTypePosition != -1) {
                        CheckableItemDTO checkableItemDTO = new CheckableItemDTO();
                        checkableItemDTO.setId(99);
                        checkableItemDTO.setItemText(result.get0().getName());
                        Log.d("first", result.get0().getName());

                        checkableItemDTO.setChecked(false);

                        // Only makes sure the outer list exists and has one inner list per type;
                        // it does not clear an inner list that was filled before.
                        initCheckableList(mSelectedTypePosition);
                        int sizeGroup0 = result.get0().getItems().size();
                        int sizeGroup1 = result.get1().getItems().size();
                        int sizeGroup0Text = sizeGroup0>0? 1:0;      // one header item per non-empty group
                        int sizeGroup1Text = sizeGroup1>0? 1:0;
                        // Example: group 0 with 2 items and group 1 with 3 gives size = 2 + 3 + 1
                        // + 1 = 7, so an empty list grows to exactly 7 entries.
                        int size = sizeGroup0 + sizeGroup1 + sizeGroup0Text + sizeGroup1Text;
                        // The group 0 header is added only when that group has items.
                        if (sizeGroup0 > 0 && mCheckableItemsList.get(mSelectedTypePosition).size() < size)
                            mCheckableItemsList.get(mSelectedTypePosition).add(checkableItemDTO);
                        for (int j = 0; j < sizeGroup0; j++) {
                            if (result.get0().getItems().get(j) != null) {
                                String optionName = result.get0().getItems().get(j).getValue();
                                CheckableItemDTO checkableItemDTOOpt = new CheckableItemDTO();
                                checkableItemDTOOpt.setItemText(optionName);
                                checkableItemDTOOpt.setId(result.get0().getItems().get(j).getId());

                                if (mCheckableItemsList.get(mSelectedTypePosition).size() < size) {
                                    // Pre-checked only if the id is among the saved custom events
                                    // and position is the edited type.
                                    checkableItemDTOOpt.setChecked(isCustomEventSelected(position, checkableItemDTOOpt.getId()));
                                    mCheckableItemsList.get(mSelectedTypePosition).add(checkableItemDTOOpt);
                                } else
                                    checkableItemDTOOpt.setChecked(mCheckableItemsList.get(mSelectedTypePosition).get(j).isChecked());
                            } else
                                Log.e(TAG, "getCustomEventsByDevices: mTypes.get(i).getAttributes().get(0).getOptions() == null");
                        }


                        CheckableItemDTO checkableItemDTO1 = new CheckableItemDTO();
                        checkableItemDTO1.setId(98);
                        checkableItemDTO1.setItemText(result.get1().getName());
                        Log.d("second", result.get1().getName());

                        checkableItemDTO1.setChecked(false);

                        // With a fresh list, this header is added only when group 1 has items. If
                        // group 1 is empty, the list already holds size entries by this point.
                        if (mCheckableItemsList.get(mSelectedTypePosition).size() < size)
                            mCheckableItemsList.get(mSelectedTypePosition).add(checkableItemDTO1);
                        for (int j = 0; j < sizeGroup1; j++) {
                            if (result.get1().getItems().get(j) != null) {
                                String optionName = result.get1().getItems().get(j).getValue();
                                CheckableItemDTO checkableItemDTOOpt = new CheckableItemDTO();
                                checkableItemDTOOpt.setItemText(optionName);
                                checkableItemDTOOpt.setId(result.get1().getItems().get(j).getId());

                                if (mCheckableItemsList.get(mSelectedTypePosition).size() < size) {
                                    checkableItemDTOOpt.setChecked(isCustomEventSelected(position, checkableItemDTOOpt.getId()));
                                    mCheckableItemsList.get(mSelectedTypePosition).add(checkableItemDTOOpt);
                                } else
                                    checkableItemDTOOpt.setChecked(mCheckableItemsList.get(mSelectedTypePosition).get(j).isChecked());
                            } else
                                Log.e(TAG, "getCustomEventsByDevices: mTypes.get(i).getAttributes().get(0).getOptions() == null");
                        }

                        // The view builds its layout only after the list is complete, and loading
                        // ends after that.
                        mView.createCustomItemsLayout(type, position);
                        mView.onLoadingFinished();
                    } else {
                        Log.e(TAG, "onResponse: mSelectedTypePosition == Default.UNSET_INT");
                        mView.onLoadingFinished();
                    }
                }
                else {
                    // A non-success HTTP status logs the code and error body and shows the generic
                    // error.
                    Log.e(TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
                    mView.onLoadingFinished();
                    mView.onError(R.string.errorHappened);
                }
            }

            @Override
            public void onFailure(Call<GetCustomEventsByDeviceResult> call, Throwable t) {
                // Transport failures, such as no connection or a timeout, show the network message
                // instead of the generic error.
                Log.e(TAG, "onFailure: error=" + t.getMessage());
                mView.onLoadingFinished();
                mView.onError(R.string.check_network_connection);
            }
        });
    }

    @Override
    public ArrayList<Integer> getSelectedDeviceIds() {
        // The cast requires the presenter to be built with an AlertsNavigationActivity as its
        // context; any other context throws ClassCastException here.
        return ((AlertsNavigationActivity) mContext).getSelectedDeviceIds();
    }

    @Override
    public String getSelectedTypeName() {
        // Returns "-" when the selected position is past the end of mTypes, for example when no
        // types are set.
        if(mTypes.size() > mSelectedTypePosition)
            return mTypes.get(mSelectedTypePosition).getType();
        else
            return "-";
    }

    @Override
    public String getSelectedAttributeName() {
        // Only the first attribute of the type is consulted; getSelectedAttributeType does the
        // same.
        if(mTypes.size() > mSelectedTypePosition)
            return mTypes.get(mSelectedTypePosition).getAttributes().get(0).getName();
        else
            return "-";
    }

    @Override
    public String getSelectedAttributeType() {
        if(mTypes.size() > mSelectedTypePosition)
            return mTypes.get(mSelectedTypePosition).getAttributes().get(0).getType();
        else
            return "-";
    }

    @Override
    public void setSelectedAttributeValue(String attributeValueString) {
        if(mSelectedAttributeValues == null)
            initSelectedAttributeValues();

        try {
            // Example: "12" stores 12 at the selected position, while "abc" throws and stores -1
            // and shows the generic error.
            int attributeValueInt = Integer.valueOf(attributeValueString);
            if(mSelectedTypePosition != -1)
                mSelectedAttributeValues.set(mSelectedTypePosition, attributeValueInt);
        }
        catch(NumberFormatException e) {
            Log.e(TAG, "getSelectedAttributeValue: NumberFormatException=", e);
            if(mSelectedTypePosition != -1)
                mSelectedAttributeValues.set(mSelectedTypePosition, -1);
            mView.onError(R.string.errorHappened);
        }
    }

    private void initSelectedAttributeValues() {
        mSelectedAttributeValues = new ArrayList<>();
        // The list length is fixed from mTypes at this moment; types set later do not add entries.
        for(Type ignored: mTypes)
            mSelectedAttributeValues.add(-1);
    }

    @Override
    public ArrayList<String> getSelectedAttributeValues() {
        ArrayList<String> values = new ArrayList<>();
        if(mSelectedTypePosition != -1) {
            // Collects the ids of checked items in list order, as strings. Example: items with ids
            // 5 and 7 where only 7 is checked give ["7"]; header entries count too if they are
            // checked.
            if(mCheckableItemsList!=null && mCheckableItemsList.get(mSelectedTypePosition).size()>0){
                for(int i=0; i<mCheckableItemsList.get(mSelectedTypePosition).size(); i++){
                    if(mCheckableItemsList.get(mSelectedTypePosition).get(i).isChecked())
                        values.add(String.valueOf(mCheckableItemsList.get(mSelectedTypePosition).get(i).getId()));
                }
            }
            else
                Log.e(TAG, "getSelectedAttributeValues: mCheckableItemsList == null");
        }
        else
            Log.e(TAG, "getSelectedAttributeValues: mSelectedTypePosition == Default.UNSET_INT");

        return values;
    }

    @Override
    public void setSelectedType(String type) {
        this.mType = type;
    }

    @Override
    public boolean findOutSelectedTypePosition() {
        // Searching needs both the types and a real type name; otherwise the view gets an error.
        if (mTypes == null || mType.equals("-")) {
            Log.e(TAG, "findOutSelectedTypePosition: mTypes == null || mType.equals(Default.UNSET_STRING)");
            mView.onError(R.string.errorHappened);
            return false;
        } else {
            // The first type whose name matches exactly wins. It becomes both the selected and the
            // edited position, which turns on pre-checking for that type.
            for (int i = 0; i < mTypes.size(); i++) {
                if (mTypes.get(i).getType().equals(mType)) {
                    mSelectedTypePosition = i;
                    mEditAlertDataSelectedPosition = i;
                    return true;
                }
            }
        }
        // No match returns false without telling the view.
        return false;
    }

    @Override
    public Integer getSelectedAttributeValue() {
        // The first call only creates the per-type values and reports -1.
        if(mSelectedAttributeValues == null) {
            initSelectedAttributeValues();
            return -1;
        }
        else {
            if (mSelectedTypePosition != -1)
                return mSelectedAttributeValues.get(mSelectedTypePosition);
            else
                return -1;
        }
    }

    @Override
    public void setCheckedGeofences(ArrayList<Geofence> geofences) {
        // A null list keeps the previous selection and reports an error; the same holds for
        // drivers and custom events.
        if(geofences != null)
            mSelectedGeofences = geofences;
         else {
             Log.e(TAG, "setCheckedGeofences: list == null");
             mView.onError(R.string.errorHappened);
         }
    }

    @Override
    public void setCheckedDrivers(ArrayList<Driver> drivers) {
        if(drivers != null)
            mSelectedDrivers = drivers;
        else {
            Log.e(TAG, "setCheckedDrivers: list == null");
            mView.onError(R.string.errorHappened);
        }
    }

    @Override
    public void setCheckedCustomEvents(ArrayList<EventCustom> customEvents) {
        if(customEvents != null)
            mSelectedCustomEvents = customEvents;
        else {
            Log.e(TAG, "setCheckedCustomEvents: list == null");
            mView.onError(R.string.errorHappened);
        }
    }

    @Override
    public void setTypes(ArrayList<Type> types) {
        // Only replaces the reference; checkable lists and attribute values built from earlier
        // types are kept.
        mTypes = types;
    }

    @Override
    public ArrayList<Type> getTypes() {
        return mTypes;
    }



    /**
     * Builds items from the options of typePosition's first attribute but appends them to the
     * selected type's list. Items are added while that list is shorter than the option count, so
     * repeat calls do not duplicate. The type name chooses which saved selection pre-checks an
     * item; any other name adds nothing.
     */
    @Override
    public void generateCheckableItemList(int typePosition) {
        if(typePosition != -1) {
            if (mTypes == null || mTypes.size() <= typePosition || mTypes.get(typePosition).getAttributes() == null)
                Log.e(TAG, "generateCheckableItemList: mTypes == null ||  mTypes.get(i).getAttributes() == null");
            else {
                if (mSelectedTypePosition != -1) {
                    initCheckableList(typePosition);

                    int size = mTypes.get(typePosition).getAttributes().get(0).getOptions().size();
                    for (int j = 0; j < size; j++) {
                        if (mTypes.get(typePosition).getAttributes().get(0).getOptions() != null) {
                            String optionName = mTypes.get(typePosition).getAttributes().get(0).getOptions().get(j).getName();
                            CheckableItemDTO checkableItemDTO;

                            checkableItemDTO = new CheckableItemDTO();
                            checkableItemDTO.setItemText(optionName);
                            // Option ids are parsed with Integer.valueOf; a non-numeric id throws
                            // NumberFormatException, which is not caught here.
                            checkableItemDTO.setId(Integer.valueOf(mTypes.get(typePosition).getAttributes().get(0).getOptions().get(j).getId()));

                            switch(mTypes.get(typePosition).getType()) {
                                case "driver":
                                    if(mCheckableItemsList.get(mSelectedTypePosition).size() < size) {
                                        mCheckableItemsList.get(mSelectedTypePosition).add(checkableItemDTO);
                                        // The item is already in the list, so setting its check
                                        // state after adding still changes the stored entry.
                                        checkableItemDTO.setChecked(isDriverSelected(typePosition, checkableItemDTO.getId()));
                                    }
                                    else
                                        checkableItemDTO.setChecked(mCheckableItemsList.get(mSelectedTypePosition).get(j).isChecked());
                                    break;

                                case "custom":
                                    if(mCheckableItemsList.get(mSelectedTypePosition).size() < size) {
                                        mCheckableItemsList.get(mSelectedTypePosition).add(checkableItemDTO);
                                        checkableItemDTO.setChecked(isCustomEventSelected(typePosition, checkableItemDTO.getId()));
                                    }
                                    else
                                        checkableItemDTO.setChecked(mCheckableItemsList.get(mSelectedTypePosition).get(j).isChecked());
                                    break;

                                case "geofence_in":
                                case "geofence_out":
                                case "geofence_inout":
                                    if(mCheckableItemsList.get(mSelectedTypePosition).size() < size) {
                                        mCheckableItemsList.get(mSelectedTypePosition).add(checkableItemDTO);
                                        checkableItemDTO.setChecked(isGeofenceSelected(typePosition, checkableItemDTO.getId()));
                                    }
                                    else
                                        checkableItemDTO.setChecked(mCheckableItemsList.get(mSelectedTypePosition).get(j).isChecked());
                                    break;


                                // Types outside the listed names add no items, so their list stays
                                // empty.
                                default:
                                    break;
                            }

                        } else
                            Log.e(TAG, "generateCheckableItemList: mTypes.get(i).getAttributes().get(0).getOptions() == null");
                    }
                }
                else
                    Log.e(TAG, "generateCheckableItemList: mSelectedTypePosition == Default.UNSET_INT");
            }
        }
        else
            Log.d(TAG, "generateCheckableItemList: position == null");
    }

    /**
     * Also called from the network callback, with the position that was passed to
     * getCustomEventsByDevices.
     */
    public boolean isCustomEventSelected(int typePosition, int customEventId) {
        // Returns true only when typePosition is the type being edited and the id is among
        // its saved custom events. The int id is compared as a string with the model's id.
        if (mSelectedCustomEvents != null && mEditAlertDataSelectedPosition != -1 && mEditAlertDataSelectedPosition == typePosition) {
            // Check if the customEvent was previously selected
            for (EventCustom selectedCustomEvent : mSelectedCustomEvents) {
                // Example: id 42 becomes "42", which matches a saved id "42" but not "042".
                if (String.valueOf(customEventId).equals(selectedCustomEvent.getId()))
                    return true;
            }
        }
        return false;
    }

    private boolean isDriverSelected(int typePosition, int driverId) {
        // Same rule as for custom events: only the edited type's position can pre-check, matched
        // against the saved drivers' string ids.
        if (mSelectedDrivers != null && mEditAlertDataSelectedPosition != -1 && mEditAlertDataSelectedPosition == typePosition) {
            // Check if the driver was previously selected
            for (Driver selectedDriver : mSelectedDrivers) {
                if (String.valueOf(driverId).equals(selectedDriver.getId()))
                    return true;
            }
        }
        return false;
    }

    /**
     * Adds one empty inner list per type while the outer list has no entry at typePosition.
     * Once it holds mTypes.size() entries, later calls add nothing.
     */
    public void initCheckableList(int typePosition){
        if(mCheckableItemsList == null) {
            mCheckableItemsList = new ArrayList<>();
        }
        // Example: with 3 types and an empty list, typePosition 0 adds 3 lists; a later
        // typePosition 2 finds size 3 > 2 and adds none.
        if(typePosition != -1 && mCheckableItemsList.size() <= typePosition) {
            if(mTypes != null) {
                for (int i = 0; i < mTypes.size(); i++) {
                    mCheckableItemsList.add(new ArrayList<CheckableItemDTO>());
                }
            }
            else {
                // Without types the outer list stays empty and the view shows the generic error.
                Log.e(TAG, "initCheckableList: mTypes == null");
                mView.onError(R.string.errorHappened);
            }
        }
    }

    /**
     * Returns true only when typePosition is the edited type and the geofence id, compared as
     * a string, was saved with the alert.
     */
    private boolean isGeofenceSelected(int typePosition, int geofenceId) {
        if (mSelectedGeofences != null && mEditAlertDataSelectedPosition != -1 && mEditAlertDataSelectedPosition == typePosition) {
            // Check if the geofence was previously selected
            for (Geofence selectedGeofence : mSelectedGeofences) {
                // The int id is compared as a string, so the same formatting rule as for custom
                // events applies.
                if (String.valueOf(geofenceId).equals(selectedGeofence.getId())) {
                    return true;
                }
            }
        }
        return false;
    }
}
