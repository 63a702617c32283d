/*
 * Ties the schedule screen together. View is implemented by the fragment, Presenter holds the
 * schedule data and toggle logic, and AdapterView carries grid taps from the adapter back to the
 * fragment. The Presenter's toggle methods return a boolean that the fragment uses to decide
 * whether to refresh the grid. The fragment calls prepareDataForExcelPanel before reading the
 * column titles, row titles and content, and that order is expected.
 */
package com.lantedex.android.tools.alert_data.schedules;

import com.lantedex.android.base.BasePresenter;
import com.lantedex.android.base.BaseView;
import com.lantedex.android.tools.alert_data.model.add_alert.Item;
import com.lantedex.android.tools.alert_data.model.add_alert.Schedule;
import com.lantedex.android.tools.alert_data.model.edit_alert.Schedules;
import com.lantedex.android.tools.alert_data.schedules.model.SelectedSchedules;

import java.util.ArrayList;
import java.util.List;

public interface SchedulesContract {
    interface View extends BaseView<Presenter> {

        void onLoadingStarted();

        void onLoadingFinished();

        void setData(ArrayList<Schedule> data);

        void onToggleWorkdays();

        void onToggleWeekends();

        void onToggleAlways();

        void onToggleSchedulingClicked();

        boolean isSchedulingEnabled();

        SelectedSchedules getSelectedSchedules();

        Presenter getPresenter();

        void updateUi();

    }

    interface Presenter extends BasePresenter {

        void setData(ArrayList<Schedule> data);

        boolean toggleWeekends();

        boolean toggleWorkdays();

        boolean toggleAlways();

        void toggleScheduling();

        void enableScheduling();

        boolean isSchedulingEnabled();

        SelectedSchedules getSelectedSchedules();

        void setSelectedSchedules(Schedules schedules);

        ArrayList<Schedule> getSchedules();

        void prepareDataForExcelPanel();

        ArrayList<String> getItemsColumnTitles();

        ArrayList<String> getItemsRowsTitles();

        List<List<Item>> getItemsForContent();

        boolean toggleDay(int position);

        boolean toggleScheduleItem(int vItemPosition, int hItemPosition);
    }

    /**
     * onTopItemToggled receives the header index, and onItemToggled receives the body row and
     * column exactly as the adapter bound them.
     */
    interface AdapterView {
        void onTopItemToggled(int position);

        void onItemToggled(int vItemPosition, int hItemPosition);
    }
}
