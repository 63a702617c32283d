/*
 * Backs a weekly schedule grid. setData supplies a list of day schedules, each holding time-slot
 * items, and setSelectedSchedules can add earlier selections to overlay on them.
 * prepareDataForExcelPanel then builds the row titles, the column titles and a transposed cell
 * grid indexed by time slot and then day. The toggle methods flip the active flag of cells in that
 * grid, and getSelectedSchedules reads it back into per-day lists of item ids. Both setters must
 * be called before prepareDataForExcelPanel; until it has run, the grid getters return null and
 * the toggles report an error. A separate flag records whether scheduling is enabled.
 */
package com.lantedex.android.tools.alert_data.schedules;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;
import com.lantedex.android.tools.alert_data.model.add_alert.Item;
import com.lantedex.android.tools.alert_data.model.add_alert.Schedule;
import com.lantedex.android.tools.alert_data.model.edit_alert.Schedules;
import com.lantedex.android.tools.alert_data.schedules.model.SelectedSchedules;
import com.smartlocalizav2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Communicates model together with the schedule view
 */
public class SchedulesPresenter implements SchedulesContract.Presenter {
    private static final String TAG = SchedulesPresenter.class.getSimpleName();

    private final Context mContext;
    private final SchedulesContract.View mView;
    private final SharedPreferences mPreferences;

    /**
     * Day schedules in grid order. prepareDataForExcelPanel treats positions 0 to 6 as Monday to
     * Sunday, so when earlier selections are present the list needs at least seven entries.
     */
    private ArrayList<Schedule> mList = new ArrayList<>();
    /**
     * Titles of the days, one per entry of mList, rebuilt by each prepareDataForExcelPanel call.
     */
    private ArrayList<String> mRowTitlesList;
    /**
     * Time-slot titles, taken from the items in order until one titled 23:45 is reached.
     */
    private ArrayList<String> mCellTitlesList;
    /**
     * Grid after transposing: the outer index is the time slot and the inner index is the day, as
     * in mCellsList.get(slot).get(day). It holds the same Item objects as the day item lists it
     * was built from, so toggling a cell changes those items too.
     */
    private List<List<Item>> mCellsList;
    /**
     * Earlier per-day selections, given as time-slot titles and applied to mList when the grid is
     * prepared; null means nothing is marked.
     */
    private Schedules mSchedules;
    /**
     * Changed only by the scheduling methods below; it has no effect on the grid.
     */
    private boolean mSchedulingEnabled = false;

    /**
     * Registers itself with the view straight away, so the view holds the presenter before any
     * data is set. A null view fails the precondition check and throws before that registration.
     */
    public SchedulesPresenter(Context context, SchedulesContract.View view) {
        mContext = context;
        mView = Preconditions.checkNotNull(view, "view cannot be null!");
        mView.setPresenter(this);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    @Override
    public void setData(ArrayList<Schedule> scheduleDays) {
        // The caller's list is kept by reference, not copied, so later marking works on the
        // caller's Schedule objects.
        mList = scheduleDays;
    }

    @Override
    public ArrayList<Schedule> getSchedules() {
        return mList;
    }

    @Override
    public void onCreate() { }

    @Override
    public void onResume() { }

    @Override
    public void prepareDataForExcelPanel() {
        // With no day list, the error is only reported to the view, and every grid field keeps the
        // value it had before.
        if (mList != null) {
            mRowTitlesList = new ArrayList<>();
            int listSize = mList.size();
            for (int position = 0; position < listSize; position++) {
                mRowTitlesList.add(mList.get(position).getTitle());
            }
            mCellTitlesList = new ArrayList<>();
            // Each day's items are replaced by the list that markSelectedIntervals returns; the
            // fixed indexes 0 to 6 pair mList positions with Monday to Sunday.
            if (mSchedules != null) {
                // Mark the selected intervals
                if (mSchedules.getMonday() != null) {
                    // The cast requires the day's item list to be an ArrayList, otherwise a
                    // ClassCastException is thrown.
                    mList.get(0).setItems(markSelectedIntervals((ArrayList<Item>) mList.get(0).getItems(), mSchedules.getMonday()));
                }
                if (mSchedules.getTuesday() != null) {
                    mList.get(1).setItems(markSelectedIntervals((ArrayList<Item>) mList.get(1).getItems(), mSchedules.getTuesday()));
                }
                if (mSchedules.getWednesday() != null) {
                    mList.get(2).setItems(markSelectedIntervals((ArrayList<Item>) mList.get(2).getItems(), mSchedules.getWednesday()));
                }
                if (mSchedules.getThursday() != null) {
                    mList.get(3).setItems(markSelectedIntervals((ArrayList<Item>) mList.get(3).getItems(), mSchedules.getThursday()));
                }
                if (mSchedules.getFriday() != null) {
                    mList.get(4).setItems(markSelectedIntervals((ArrayList<Item>) mList.get(4).getItems(), mSchedules.getFriday()));
                }
                if (mSchedules.getSaturday() != null) {
                    mList.get(5).setItems(markSelectedIntervals((ArrayList<Item>) mList.get(5).getItems(), mSchedules.getSaturday()));
                }
                if (mSchedules.getSunday() != null) {
                    mList.get(6).setItems(markSelectedIntervals((ArrayList<Item>) mList.get(6).getItems(), mSchedules.getSunday()));
                }
            }
            // Prepare data for the list
            List<List<Item>> tempItemsList = new ArrayList<>();
            // Column titles are collected until an item titled 23:45 is added, so later days add
            // nothing once the first day contains that title; if it never appears, the titles of
            // every day are appended one after another.
            boolean isModelListCellTitlesCreated = false;
            for (int position = 0; position < mList.size(); position++) {
                // Only once get the cell titles for the model
                for (int indexOfItem = 0; indexOfItem < mList.get(position).getItems().size(); indexOfItem++) {
                    Item item = mList.get(position).getItems().get(indexOfItem);
                    if (isModelListCellTitlesCreated != true && item != null && item.getTitle() != null) {
                        mCellTitlesList.add(item.getTitle());
                        if (item.getTitle().equals("23:45")) {
                            isModelListCellTitlesCreated = true;
                        }
                    } else {
                        Log.e(TAG, "initScheduleView: item == null");
                    }
                }
                // A shallow copy: the list is new, but its Item objects are the ones returned by
                // getItems, so setActive calls on the grid reach them.
                tempItemsList.add(new ArrayList<>(mList.get(position).getItems()));
            }
            // Turns the day-by-slot lists into the slot-by-day grid stored in mCellsList.
            changeRowsWithColumns(tempItemsList);
        } else {
            Log.e(TAG, "prepareDataForExcelPanel: mList == null");
            mView.onError(R.string.errorHappened);
        }
    }

    /**
     * Gets the intervals selected by the user for this specific day and marks them according to
     * the title of the original cells list (which consists of all the cells and their titles).
     */
    private List<Item> markSelectedIntervals(ArrayList<Item> originalList, List<String> selectedIntervals) {
        // Each selected title is matched against the item titles, and only the first item with an
        // equal title is activated; a title with no match is skipped. Items are only ever set
        // active, never cleared. Example: the selections 00:15 and 01:00, against items titled
        // 00:00, 00:15, 00:30, 00:45, 01:00, activate the items at indexes 1 and 4.
        if (originalList != null && selectedIntervals != null) {
            // Shallow copy, so the setActive calls below also change the items in originalList.
            List<Item> daySelectedItems = new ArrayList<>(originalList);
            for (int indexOfSelectedDayItem = 0; indexOfSelectedDayItem < selectedIntervals.size(); indexOfSelectedDayItem++) {
                for (int indexOfItem = 0; indexOfItem < originalList.size(); indexOfItem++) {
                    if (selectedIntervals.get(indexOfSelectedDayItem).equals(originalList.get(indexOfItem).getTitle())) {
                        daySelectedItems.get(indexOfItem).setActive(true);
                        break;
                    }
                }
            }
            return daySelectedItems;
        } else {
            Log.e(TAG, "markSelectedIntervals: items == null ||\n " +
                    "               originalList == null");
        }
        // Null is returned when either list is missing, and the caller stores that null as the
        // day's items.
        return null;
    }

    /**
     * Transposes the lists: input list i holds day i's items, and output list j holds item j of
     * every day. The slot count comes from the first day, so every day needs at least that many
     * items. Example: 7 days of 96 items become 96 lists of 7 items. An empty input gives an empty
     * grid.
     */
    private void changeRowsWithColumns(List<List<Item>> items) {
        mCellsList = new ArrayList<>();
        // Get number of rows and columns
        int numberOfRows = items.size();
        // Conditional force to avoid index out of bounds exception.
        int numberOfColumns = 0;
        if (items.size() > 0) {
            numberOfColumns = items.get(0).size();
        }
        // Iterate through each row
        for (int indexOfRow = 0; indexOfRow < numberOfColumns; indexOfRow++) {
            // Add row
            mCellsList.add(new ArrayList<Item>());
            // Iterate through each column
            for (int indexOfColumn = 0; indexOfColumn < numberOfRows; indexOfColumn++) {
                // Add cell
                mCellsList.get(indexOfRow).add(items.get(indexOfColumn).get(indexOfRow));
            }
        }
    }

    @Override
    public boolean toggleScheduleItem(int row, int column) {
        // Row is the time slot and column is the day, matching the layout of mCellsList; the
        // column bound is checked against the first row only. Example: on a 96 by 7 grid, row 95
        // with column 6 flips the last Sunday slot, while row 96 reports an error and returns
        // false.
        if (mCellsList != null && mCellsList.size() > 0) {
            if ((mCellsList.size() - 1 >= row) && (mCellsList.get(0).size() - 1 >= column)) {
                mCellsList.get(row).get(column).setActive(!mCellsList.get(row).get(column).getActive());
                return true;
            } else {
                Log.e(TAG, "toggleScheduleItem: row or column indexes are too high");
                mView.onError(R.string.errorHappened);
            }
        } else {
            Log.e(TAG, "toggleScheduleItem: mCellsList == null");
            mView.onError(R.string.errorHappened);
        }
        return false;
    }

    @Override
    public ArrayList<String> getItemsRowsTitles() {
        return mRowTitlesList;
    }

    @Override
    public ArrayList<String> getItemsColumnTitles() {
        return mCellTitlesList;
    }

    @Override
    public List<List<Item>> getItemsForContent() {
        return mCellsList;
    }

    @Override
    public boolean toggleDay(int column) {
        if (mCellsList != null) {
            // The first slot of the day decides the new state for the whole day: if it is active,
            // every slot is cleared, otherwise every slot is set. A partly selected day therefore
            // becomes fully selected or fully cleared, depending only on that slot.
            boolean alreadyActive = mCellsList.get(0).get(column).getActive();
            for (int row = 0; row < mCellsList.size(); row++) {
                mCellsList.get(row).get(column).setActive(!alreadyActive);
            }
            return true;
        } else {
            Log.e(TAG, "toggleDay: mCellsList == null");
            mView.onError(R.string.errorHappened);
        }
        return false;
    }

    @Override
    public boolean toggleWorkdays() {
        if (mCellsList != null) {
            // Only the first Monday slot decides the new state of all workday slots. Example: if
            // it is inactive, Monday to Friday become fully active; if it is active, all of them
            // are cleared.
            boolean alreadyActive = mCellsList.get(0).get(0).getActive();
            // Active workdays
            for (int row = 0; row < mCellsList.size(); row++) {
                for (int column = 0; column < 5; column++) {
                    mCellsList.get(row).get(column).setActive(!alreadyActive);
                }
            }
            // Deactivate weekends
            for (int row = 0; row < mCellsList.size(); row++) {
                for (int column = 5; column <= 6; column++) {
                    mCellsList.get(row).get(column).setActive(false);
                }
            }
            return true;
        } else {
            Log.e(TAG, "toggleWorkdays: mCellsList == null");
            mView.onError(R.string.errorHappened);
        }
        return false;
    }

    @Override
    public boolean toggleWeekends() {
        if (mCellsList != null) {
            // The first Saturday slot decides the state of both weekend days, while every workday
            // slot is cleared.
            boolean alreadyActive = mCellsList.get(0).get(5).getActive();
            // Deactivate workdays
            for (int row = 0; row < mCellsList.size(); row++) {
                for (int column = 0; column < 5; column++) {
                    mCellsList.get(row).get(column).setActive(false);
                }
            }
            // Active weekends
            for (int row = 0; row < mCellsList.size(); row++) {
                for (int column = 5; column <= 6; column++) {
                    mCellsList.get(row).get(column).setActive(!alreadyActive);
                }
            }
            return true;
        } else {
            Log.e(TAG, "toggleWeekends: mCellsList == null");
            mView.onError(R.string.errorHappened);
        }
        return false;
    }

    @Override
    public boolean toggleAlways() {
        if (mCellsList != null) {
            // The very first cell decides the new state of the whole grid, covering every day
            // column present in each row.
            boolean alreadyActive = mCellsList.get(0).get(0).getActive();
            for (int row = 0; row < mCellsList.size(); row++) {
                for (int column = 0; column < mCellsList.get(row).size(); column++) {
                    mCellsList.get(row).get(column).setActive(!alreadyActive);
                }
            }
            return true;
        } else {
            Log.e(TAG, "toggleAlways: mCellsList == null");
            mView.onError(R.string.errorHappened);
        }
        return false;
    }

    @Override
    public void toggleScheduling() {
        mSchedulingEnabled = !mSchedulingEnabled;
    }

    @Override
    public void enableScheduling() {
        mSchedulingEnabled = true;
    }

    @Override
    public boolean isSchedulingEnabled() {
        return mSchedulingEnabled;
    }

    @Override
    public SelectedSchedules getSelectedSchedules() {
        // Reads the grid one day column at a time, from index 0 (Monday) to 6 (Sunday), collecting
        // the ids of active cells in slot order. A day with no active cell is left unset on the
        // result instead of being given an empty list. When the grid is missing, the error is
        // reported and an empty SelectedSchedules is returned.
        SelectedSchedules schedules = new SelectedSchedules();
        if (mCellsList != null) {
            ArrayList<String> mondaySchedule = new ArrayList<>();
            for (int indexOfRow = 0; indexOfRow < mCellsList.size(); indexOfRow++) {
                if (mCellsList.get(indexOfRow).get(0).getActive()) {
                    // Ids are collected here, whereas markSelectedIntervals matches earlier
                    // selections against item titles.
                    mondaySchedule.add(mCellsList.get(indexOfRow).get(0).getId());
                }
            }
            if (mondaySchedule.size() > 0) {
                schedules.setMonday(mondaySchedule);
            }
            ArrayList<String> tuesdaySchedule = new ArrayList<>();
            for (int indexOfRow = 0; indexOfRow < mCellsList.size(); indexOfRow++) {
                if (mCellsList.get(indexOfRow).get(1).getActive()) {
                    tuesdaySchedule.add(mCellsList.get(indexOfRow).get(1).getId());
                }
            }
            if (tuesdaySchedule.size() > 0) {
                schedules.setTuesday(tuesdaySchedule);
            }
            ArrayList<String> wednesday = new ArrayList<>();
            for (int indexOfRow = 0; indexOfRow < mCellsList.size(); indexOfRow++) {
                if (mCellsList.get(indexOfRow).get(2).getActive()) {
                    wednesday.add(mCellsList.get(indexOfRow).get(2).getId());
                }
            }
            if (wednesday.size() > 0) {
                schedules.setWednesday(wednesday);
            }
            ArrayList<String> thursday = new ArrayList<>();
            for (int indexOfRow = 0; indexOfRow < mCellsList.size(); indexOfRow++) {
                if (mCellsList.get(indexOfRow).get(3).getActive()) {
                    thursday.add(mCellsList.get(indexOfRow).get(3).getId());
                }
            }
            if (thursday.size() > 0) {
                schedules.setThursday(thursday);
            }
            ArrayList<String> friday = new ArrayList<>();
            for (int indexOfRow = 0; indexOfRow < mCellsList.size(); indexOfRow++) {
                if (mCellsList.get(indexOfRow).get(4).getActive()) {
                    friday.add(mCellsList.get(indexOfRow).get(4).getId());
                }
            }
            if (friday.size() > 0) {
                schedules.setFriday(friday);
            }
            ArrayList<String> saturday = new ArrayList<>();
            for (int indexOfRow = 0; indexOfRow < mCellsList.size(); indexOfRow++) {
                if (mCellsList.get(indexOfRow).get(5).getActive()) {
                    saturday.add(mCellsList.get(indexOfRow).get(5).getId());
                }
            }
            if (saturday.size() > 0) {
                schedules.setSaturday(saturday);
            }
            ArrayList<String> sunday = new ArrayList<>();
            for (int indexOfRow = 0; indexOfRow < mCellsList.size(); indexOfRow++) {
                if (mCellsList.get(indexOfRow).get(6).getActive()) {
                    sunday.add(mCellsList.get(indexOfRow).get(6).getId());
                }
            }
            if (sunday.size() > 0) {
                schedules.setSunday(sunday);
            }
        } else {
            Log.e(TAG, "toggleDay: mCellsList == null");
            mView.onError(R.string.errorHappened);
        }
        return schedules;
    }

    @Override
    public void setSelectedSchedules(Schedules schedules) {
        // Only stored here; it takes effect on the next prepareDataForExcelPanel call, so it must
        // be set before that call to mark the grid.
        mSchedules = schedules;
    }
}
