/*
 * Keeps the device selection state for an alert: the available devices, a checkable item per
 * device, the entered name and any devices preselected from an existing alert.
 * regenerateCheckableItemList must run before the toggle methods, which assume the item list
 * exists. getSelectedDeviceIds then reads the checked ids back out in list order.
 */
package com.lantedex.android.tools.alert_data.devices;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;
import com.lantedex.android.tools.alert_data.model.add_alert.CheckableItemDTO;
import com.lantedex.android.tools.alert_data.model.add_alert.Device;

import java.util.ArrayList;
import java.util.List;

public class DevicesPresenter implements DevicesContract.Presenter {
    private static final String TAG = "DevicesPresenter";
    private final Context mContext;
    private final DevicesContract.View mView;
    private ArrayList<Device> mDevices;
    private String mName = "";
    private final SharedPreferences mPreferences;
    /**
     * Null until regenerateCheckableItemList runs. Each regeneration replaces it with a new list,
     * so anyone holding the old list no longer sees changes.
     */
    private ArrayList<CheckableItemDTO> mCheckableItemsList;
    /**
     * Devices of an existing alert, whose ids are matched against the available devices' int ids
     * as strings.
     */
    private ArrayList<com.lantedex.android.tools.alert_data.model.edit_alert.Device> mSelectedDevices;
    public List<CheckableItemDTO> mItems;

    public DevicesPresenter(Context context, DevicesContract.View view) {
        mContext = context;
        mView = Preconditions.checkNotNull(view, "view cannot be null!");
        mView.setPresenter(this);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    @Override
    public void setDevices(ArrayList<Device> devices) {
        mDevices = devices;
    }

    @Override
    public void regenerateCheckableItemList() {
        // Starts from a fresh list, so checks made by toggling are lost and every item's state
        // comes from isDeviceChecked. With no devices, the list stays empty rather than null.
        mCheckableItemsList = new ArrayList<CheckableItemDTO>();
        if (mDevices != null) {
            int size = mDevices.size();
            for (int i = 0; i < size; i++) {
                String trackable_label = mDevices.get(i).getValue();

                CheckableItemDTO checkableItemDTO = new CheckableItemDTO();
                // Devices saved with the alert being edited start checked.
                checkableItemDTO.setChecked(isDeviceChecked(mDevices.get(i).getId()));
                checkableItemDTO.setItemText(trackable_label);
                checkableItemDTO.setId(mDevices.get(i).getId());
                mCheckableItemsList.add(checkableItemDTO);
            }
        } else {
            Log.d(TAG, "getCheckableItemList: mAlertsDataItem == null");
        }

    }

    @Override
    public List<CheckableItemDTO> getCheckableItemList() {
        return mCheckableItemsList;
    }

    @Override
    public boolean isDeviceChecked(int deviceId) {
        if (mSelectedDevices != null) {
            for (com.lantedex.android.tools.alert_data.model.edit_alert.Device selectedDevice : mSelectedDevices) {
                // The int id is converted to its decimal string, so device 42 matches a selected
                // device whose id is "42", but not one whose id is "042".
                if (selectedDevice.getId().equals(String.valueOf(deviceId))) {
                    return true;
                }
            }
        }
        return false;
    }


    public void toggleCheckableItemList(boolean checkStatus) {
        // Throws NullPointerException if called before the item list has been generated.
        for (CheckableItemDTO checkableItemDTO : mCheckableItemsList) {
            checkableItemDTO.setChecked(checkStatus);
        }
    }

    public void toggleCheckableItem(int position, boolean checkStatus) {
        // -1 is the fragment's not-found value and is only logged.
        if (position != -1) {
            // A size equal to position passes this check and get(position) then throws
            // IndexOutOfBoundsException.
            if (mCheckableItemsList != null && mCheckableItemsList.size() >= position) {
                mCheckableItemsList.get(position).setChecked(checkStatus);
            } else {
                Log.e(TAG, "toggleCheckableItem: mCheckableItemsList == null || mCheckableItemsList.size < position");
            }
        } else {
            Log.e(TAG, "toggleCheckableItem: position == null");
        }
    }

    @Override
    public ArrayList<Integer> getSelectedDeviceIds() {
        // Returns an empty list, not null, when the items were never generated or none is checked.
        ArrayList<Integer> deviceIds = new ArrayList<>();
        if (mCheckableItemsList != null) {
            for (int i = 0; i < mCheckableItemsList.size(); i++) {
                if (mCheckableItemsList.get(i).isChecked()) {
                    deviceIds.add(mCheckableItemsList.get(i).getId());
                }
            }
        }
        return deviceIds;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    @Override
    public void setSelectedDevices(ArrayList<com.lantedex.android.tools.alert_data.model.edit_alert.Device> selectedDevices) {
        mSelectedDevices = selectedDevices;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {

    }

}
