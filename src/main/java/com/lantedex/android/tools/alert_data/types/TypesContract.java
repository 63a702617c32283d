/*
 * Declares the view and presenter for picking an alert type and its settings. The view shows
 * loading, builds the custom-event checklist, reports whether a search filter is active and
 * redraws itself. The presenter exposes the type list, the chosen type position and name, the
 * checked drivers, custom events and geofences, one checkable item list per type position, and the
 * attribute value.
 */
package com.lantedex.android.tools.alert_data.types;

import com.lantedex.android.base.BasePresenter;
import com.lantedex.android.base.BaseView;
import com.lantedex.android.tools.alert_data.model.add_alert.CheckableItemDTO;
import com.lantedex.android.tools.alert_data.model.add_alert.Type;
import com.lantedex.android.tools.alert_data.model.edit_alert.Driver;
import com.lantedex.android.tools.alert_data.model.edit_alert.EventCustom;
import com.lantedex.android.tools.alert_data.model.edit_alert.Geofence;

import java.util.ArrayList;
import java.util.List;

public interface TypesContract {

    interface View extends BaseView<Presenter> {

        void onLoadingStarted();

        void onLoadingFinished();

        void createCustomItemsLayout(Type selectedType, int position);

        boolean isFilterApplied();

        Presenter getPresenter();

        void updateUi();

        void setTypes(ArrayList<Type> types);
    }

    interface Presenter extends BasePresenter {
        void setCheckedDrivers(ArrayList<Driver> selectedDrivers);

        void setCheckedCustomEvents(ArrayList<EventCustom> selectedCustomEvents);

        void setCheckedGeofences(ArrayList<Geofence> selectedGeofences);

        void setSelectedType(String typeName);

        String getSelectedTypeName();

        /**
         * The fragment calls this for types named "custom" instead of building a layout itself.
         */
        void getCustomEventsByDevices(Type selectedType, int position);

        ArrayList<Integer> getSelectedDeviceIds();

        String getSelectedAttributeName();

        ArrayList<String> getSelectedAttributeValues();

        String getSelectedAttributeType();

        /**
         * The fragment calls this before getCheckableItemList for the same position.
         */
        void generateCheckableItemList(int position);

        List<CheckableItemDTO> getCheckableItemList(int position);

        boolean findOutSelectedTypePosition();

        void setSelectedTypePosition(int position);

        /**
         * The fragment passes true from the select-all button and false from deselect-all.
         */
        void toggleCheckableItemList(boolean listAction);

        void toggleCheckableItem(int checkableItemPosition, boolean itemAction);

        ArrayList<Type> getTypes();

        void setTypes(ArrayList<Type> types);

        /**
         * The fragment treats -1 as no type selected.
         */
        int getSelectedTypePosition();

        void setSelectedAttributeValue(String text);

        /**
         * The fragment treats -1 as no stored value.
         */
        Integer getSelectedAttributeValue();
    }

}
