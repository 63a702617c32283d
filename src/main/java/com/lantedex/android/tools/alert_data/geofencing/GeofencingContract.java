/*
 * Declares the two halves of the geofence-selection screen. The View is the fragment that draws
 * the buttons and the checkbox list. The Presenter owns the geofence data, the checked items and
 * the zone-in/zone-out choice. The view forwards taps to the presenter and reads the selection
 * back from it.
 */
package com.lantedex.android.tools.alert_data.geofencing;

import com.lantedex.android.base.BasePresenter;
import com.lantedex.android.base.BaseView;
import com.lantedex.android.tools.alert_data.model.add_alert.CheckableItemDTO;
import com.lantedex.android.tools.alert_data.model.add_alert.Geofence;
import com.lantedex.android.tools.alert_data.model.edit_alert.Zone;

import java.util.ArrayList;
import java.util.List;

public interface GeofencingContract {
    interface Presenter extends BasePresenter {
        void generateCheckableItemList();

        void setData(ArrayList<Geofence> list);

        ArrayList<Integer> getSelectedGeofences();

        ArrayList<Geofence> getGeofences();

        boolean isZoneInChecked();

        boolean isZoneOutChecked();

        void toggleZoneIn();

        void toggleZoneOut();

        /**
         * In GeofencingPresenter this is 1 for zone in, 2 for zone out and 0 when neither is
         * chosen.
         */
        int getZoneInOutSelection();

        List<CheckableItemDTO> getCheckableItemList();

        void toggleCheckableItemList(boolean isChecked);

        void toggleCheckableItem(int position, boolean isChecked);

        void setZoneType(int zoneType);

        void setSelectedZones(ArrayList<Zone> list);
    }

    interface View extends BaseView<Presenter> {
        void setData(ArrayList<Geofence> list);

        void onZoneInToggled();

        void onZoneOutToggled();

        int getZoneInOutSelection();

        ArrayList<Integer> getSelectedGeofences();

        Presenter getPresenter();

        /**
         * True when the search box holds any text, meaning list rows no longer line up with the
         * presenter's full list.
         */
        boolean isFilterApplied();

        void updateUi();

        void onLoadingStarted();

        void onLoadingFinished();
    }
}
