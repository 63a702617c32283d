/*
 * Holds the state behind the geofence picker: the geofence list, the zones already selected, the
 * checkable items built from them, and the exclusive zone-in/zone-out choice. Call setData and
 * setSelectedZones before generateCheckableItemList. That method turns each geofence into a
 * CheckableItemDTO, checked when its id appears among the selected zones. The view then toggles
 * those items in place, and getSelectedGeofences reads back the ids of the checked ones.
 */
package com.lantedex.android.tools.alert_data.geofencing;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;
import com.lantedex.android.tools.alert_data.model.add_alert.CheckableItemDTO;
import com.lantedex.android.tools.alert_data.model.add_alert.Geofence;
import com.lantedex.android.tools.alert_data.model.edit_alert.Zone;
import com.smartlocalizav2.R;

import java.util.ArrayList;
import java.util.List;

public class GeofencingPresenter implements GeofencingContract.Presenter {
    private static final String TAG = "GeofencingPresenter";

    private final GeofencingContract.View mView;

    private final Context mContext;

    private final SharedPreferences mPreferences;

    private ArrayList<Geofence> mGeofences = new ArrayList<>();

    private ArrayList<Zone> mSelectedZones;

    private ArrayList<CheckableItemDTO> mCheckableItemsList;

    private boolean mZoneInChecked = false;

    private boolean mZoneOutChecked = false;

    public GeofencingPresenter(Context context, GeofencingContract.View geofencingView) {
        mContext = context;

        // Registering with the view here is what gives the fragment its presenter, so this must be
        // constructed before the fragment's onCreate.
        mView = Preconditions.checkNotNull(
                geofencingView, "view cannot be null!");
        mView.setPresenter(this);

        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public void toggleCheckableItemList(boolean isChecked) {
        // Needs generateCheckableItemList to have run first, as the item list is null until then.
        for (CheckableItemDTO checkableItemDTO : mCheckableItemsList) {
            checkableItemDTO.setChecked(isChecked);
        }
    }

    @Override
    public void toggleCheckableItem(int position, boolean isChecked) {
        // -1 is the view's marker for an item it could not locate; nothing changes.
        if (position == -1) {
            Log.e(TAG, "toggleCheckableItem: position == null");
            return;
        }

        if (mCheckableItemsList != null &&
                mCheckableItemsList.size() >= position) {
            mCheckableItemsList.get(position).setChecked(isChecked);
        } else {
            Log.e(TAG, "toggleCheckableItem: " +
                    "mCheckableItemsList == null || " +
                    "mCheckableItemsList.size < position");
        }
    }

    @Override
    public ArrayList<Integer> getSelectedGeofences() {
        ArrayList<Integer> list = new ArrayList<>();
        // Ids come out in list order, which follows geofence order; this also needs
        // generateCheckableItemList to have run first.
        for (int i = 0; i < mCheckableItemsList.size(); i++) {
            if (mCheckableItemsList.get(i).isChecked()) {
                list.add(mCheckableItemsList.get(i).getId());
            }
        }
        return list;
    }

    @Override
    public void setZoneType(int zoneInOutSelection) {
        // Only 1 (zone in) and 2 (zone out) change anything; -1 returns early, and any other value
        // also leaves both flags as they were.
        if (zoneInOutSelection == -1) {
            return;
        }

        if (zoneInOutSelection == 1) {
            mZoneInChecked = true;
            mZoneOutChecked = false;
        } else if (zoneInOutSelection == 2) {
            mZoneInChecked = false;
            mZoneOutChecked = true;
        }
    }

    @Override
    public void setSelectedZones(ArrayList<Zone> list) {
        if (list != null) {
            mSelectedZones = list;
        } else {
            Log.e(TAG, "setSelectedZones: list == null");
            mView.onError(R.string.errorHappened);
        }
    }

    @Override
    public void generateCheckableItemList() {
        mCheckableItemsList = new ArrayList<>();

        // A null geofence list, possible after setData(null), still leaves an empty item list so
        // the adapter has something to show.
        if (mGeofences != null) {
            final int geofenceCount = mGeofences.size();
            for (int i = 0; i < geofenceCount; i++) {
                String itemTitle = mGeofences.get(i).getValue();

                CheckableItemDTO checkableItemDTO = new CheckableItemDTO();
                checkableItemDTO.setItemText(itemTitle);
                checkableItemDTO.setId(mGeofences.get(i).getId());
                checkableItemDTO.setChecked(isGeofenceSelected(checkableItemDTO.getId()));

                mCheckableItemsList.add(checkableItemDTO);
            }
        } else {
            Log.d(TAG, "generateCheckableItemList: mAlertsDataItem == null");
        }
    }

    private boolean isGeofenceSelected(int geofenceId) {
        // Geofence ids are ints compared as text against zone ids, so id 42 matches a zone whose
        // id equals the string "42"; an id of -1 or a missing zone list means not selected.
        if (mSelectedZones != null && geofenceId != -1) {
            for (Zone zone : mSelectedZones) {
                if (String.valueOf(geofenceId).equals(zone.getId())) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void setData(ArrayList<Geofence> list) {
        // Stores the caller's list itself; items are only built from it when
        // generateCheckableItemList runs.
        mGeofences = list;
    }

    @Override
    public ArrayList<Geofence> getGeofences() {
        return mGeofences;
    }

    @Override
    public List<CheckableItemDTO> getCheckableItemList() {
        return mCheckableItemsList;
    }

    @Override
    public void toggleZoneIn() {
        // Turning one zone on turns the other off, while turning it off leaves both off, so at
        // most one flag is true at a time.
        mZoneInChecked = !mZoneInChecked;
        if (mZoneInChecked) mZoneOutChecked = false;
    }

    @Override
    public void toggleZoneOut() {
        mZoneOutChecked = !mZoneOutChecked;
        if (mZoneOutChecked) mZoneInChecked = false;
    }

    @Override
    public boolean isZoneInChecked() {
        return mZoneInChecked;
    }

    @Override
    public boolean isZoneOutChecked() {
        return mZoneOutChecked;
    }

    @Override
    public int getZoneInOutSelection() {
        // Zone in is checked first, though the toggles and setZoneType never leave both flags set.
        if (mZoneInChecked) return 1;
        if (mZoneOutChecked) return 2;
        return 0;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {

    }
}
