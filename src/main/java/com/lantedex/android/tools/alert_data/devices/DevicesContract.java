/*
 * Declares the view and presenter contract for choosing which devices an alert applies to and for
 * naming the alert. The presenter owns the device list, builds a checkable item per device, and
 * tracks check state and the entered name. Devices passed in through setSelectedDevices start
 * checked. The view rebuilds its list from that state in setDevices and updateUi.
 */
package com.lantedex.android.tools.alert_data.devices;

import com.lantedex.android.base.BasePresenter;
import com.lantedex.android.base.BaseView;
import com.lantedex.android.tools.alert_data.model.add_alert.CheckableItemDTO;
import com.lantedex.android.tools.alert_data.model.add_alert.Device;

import java.util.ArrayList;
import java.util.List;

public interface DevicesContract {
    interface View extends BaseView<Presenter> {
        void setDevices(ArrayList<Device> devices);

        void onLoadingStarted();

        void onLoadingFinished();

        Presenter getPresenter();

        void updateUi();

        boolean isFilterApplied();
    }

    interface Presenter extends BasePresenter {

        void setDevices(ArrayList<Device> devices);

        List<CheckableItemDTO> getCheckableItemList();

        void regenerateCheckableItemList();

        boolean isDeviceChecked(int id);

        void toggleCheckableItemList(boolean check);

        void toggleCheckableItem(int position, boolean check);

        ArrayList<Integer> getSelectedDeviceIds();

        void setName(String name);

        void setSelectedDevices(ArrayList<com.lantedex.android.tools.alert_data.model.edit_alert.Device> selectedDevices);

        String getName();

    }

}
