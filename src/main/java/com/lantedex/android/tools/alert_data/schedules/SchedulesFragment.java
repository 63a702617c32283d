/*
 * Shows and edits an alert's weekly schedule: an ExcelPanel grid plus buttons for workdays,
 * weekends, always and enabling scheduling. The schedule list arrives as Gson JSON in the fragment
 * arguments and is parsed in onCreate. It is then handed to the presenter, which owns all the
 * state; the fragment only forwards taps and redraws. Grid taps come back from SchedulesAdapter
 * through onTopItemToggled and onItemToggled, and button taps come through onClick. Each toggle
 * that the presenter reports as a change is followed by notifyDataSetChanged. setPresenter must
 * run before onCreate, since onCreate calls the presenter straight away.
 */
package com.lantedex.android.tools.alert_data.schedules;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import cn.zhouchaoyuan.excelpanel.ExcelPanel;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lantedex.android.base.BaseFragment;
import com.lantedex.android.tools.alert_data.model.add_alert.Schedule;
import com.lantedex.android.tools.alert_data.schedules.model.SelectedSchedules;
import com.smartlocalizav2.R;

import java.util.ArrayList;

public class SchedulesFragment extends BaseFragment implements SchedulesContract.View, ExcelPanel.OnLoadMoreListener, SchedulesContract.AdapterView, View.OnClickListener {
    private static final String TAG = SchedulesFragment.class.getSimpleName();
    /**
     * Argument key for the JSON-encoded schedule list that newInstance writes and onCreate reads.
     */
    private static final String ARGUMENT_DATA = "data";

    private SchedulesAdapter mAdapter;
    private SchedulesContract.Presenter mPresenter;
    private ExcelPanel epSchedules;
    private CardView cvEnableScheduling;
    private Button bEnableScheduling;
    private Button bToggleWeekends;
    private Button bToggleWorkdays;
    private Button bToggleAlways;


    /**
     * Schedules travel as one JSON string, so Schedule only needs to be Gson-serialisable. A null
     * list is written as JSON "null", and onCreate parses that back to null.
     */
    public static SchedulesFragment newInstance(ArrayList<Schedule> schedules) {
        Gson gson = new Gson();
        String schedulesJson = gson.toJson(schedules);
        SchedulesFragment fragment = new SchedulesFragment();
        Bundle args = new Bundle();
        args.putString(ARGUMENT_DATA, schedulesJson);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    public void setPresenter(SchedulesContract.Presenter presenter) {
        // checkNotNull throws for a null presenter, so the failure shows up here rather than at
        // first use.
        mPresenter = Preconditions.checkNotNull(presenter);
    }

    @Override
    public void onError(int errorResourceId) {
        // -1 is treated as no error resource. Without a view there is nothing to anchor a
        // Snackbar, so both cases only log.
        if (getView() != null && errorResourceId != -1) {
            Snackbar.make(getView(), errorResourceId, Snackbar.LENGTH_LONG).show();
        } else {
            Log.e(TAG, "onError: getView() == null ||                 errorResourceId == null");
        }
    }

    @Override
    public void onError(String error) {
        // A null message or exactly "-" is treated as nothing to show and only logged.
        if (getView() != null && error != null && !error.equals("-")) {
            Snackbar.make(getView(), error, Snackbar.LENGTH_LONG).show();
        } else {
            Log.e(TAG, "onError: getView() == null ||                 errorMessage == null");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is used before any data is set, so it must already be attached through
        // setPresenter.
        mPresenter.onCreate();
        if (getArguments() != null && getArguments().containsKey(ARGUMENT_DATA)) {
            String data = getArguments().getString(ARGUMENT_DATA);
            // getParameterized gives Gson the full ArrayList<Schedule> type; with a raw ArrayList,
            // Gson would produce maps instead of Schedule objects.
            ArrayList<Schedule> schedules = new Gson().fromJson(data, TypeToken.getParameterized(ArrayList.class, Schedule.class).getType());
            mPresenter.setData(schedules);
        } else {
            Log.e(TAG, "onCreate: getArguments() == null || ARGUMENT_DATA need to be passed as argument");
            // In this case the presenter gets no data. Because onCreate runs before onCreateView,
            // getView() is still null, so onError only logs here.
            onError(R.string.errorHappened);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view; the container
        // only supplies layout params.
        View root = inflater.inflate(R.layout.fragment_schedules, container, false);
        epSchedules = root.findViewById(R.id.excelPanel_schedules);

        bToggleWorkdays = root.findViewById(R.id.button_workdays);
        bToggleWorkdays.setOnClickListener(this);

        bToggleWeekends = root.findViewById(R.id.button_weekends);
        bToggleWeekends.setOnClickListener(this);

        bToggleAlways = root.findViewById(R.id.button_always);
        bToggleAlways.setOnClickListener(this);

        bEnableScheduling = root.findViewById(R.id.button_enable_scheduling);
        bEnableScheduling.setOnClickListener(this);

        cvEnableScheduling = root.findViewById(R.id.cardView_enable_scheduling);

        // initViews uses epSchedules, so it must run after the lookups above.
        initViews();
        return root;
    }

    private void initViews() {
        epSchedules.setOnLoadMoreListener(this);
        // The fragment is the adapter's AdapterView, which is how grid taps reach onTopItemToggled
        // and onItemToggled.
        mAdapter = new SchedulesAdapter(getContext(), this);
        mAdapter.enableFooter();
        mAdapter.enableHeader();
        epSchedules.setAdapter(mAdapter);
    }

    @Override
    public void onLoadingStarted() {
        showLoading();
    }

    @Override
    public void onLoadingFinished() {
        hideLoading();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onLoadHistory() {

    }

    @Override
    public void setData(ArrayList<Schedule> data) {
        // The order matters: the presenter stores the list and builds titles and content, and only
        // then are they pushed into the adapter.
        if (data != null) {
            mPresenter.setData(data);
            mPresenter.prepareDataForExcelPanel();
            mAdapter.setAllData(mPresenter.getItemsColumnTitles(), mPresenter.getItemsRowsTitles(), mPresenter.getItemsForContent());
        } else {
            Log.e(TAG, "setData: list == null");
        }
    }

    @Override
    public void onToggleWorkdays() {
        // The grid is redrawn only when the presenter reports a change; every toggle handler here
        // follows this pattern.
        if (mPresenter.toggleWorkdays()) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onToggleWeekends() {
        if (mPresenter.toggleWeekends()) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onToggleAlways() {
        if (mPresenter.toggleAlways()) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onToggleSchedulingClicked() {
        // The styling follows the presenter's state after the toggle. When enabled, the button
        // text uses cardBackgroundColor on a btnTextColor card; when disabled, the two colours are
        // swapped.
        mPresenter.toggleScheduling();
        if (mPresenter.isSchedulingEnabled()) {
            bEnableScheduling.setTextColor(getResources().getColor(R.color.cardBackgroundColor));
            cvEnableScheduling.setBackgroundColor(getResources().getColor(R.color.btnTextColor));
            bEnableScheduling.setText(R.string.scheduling_enabled);
        } else {
            bEnableScheduling.setTextColor(getResources().getColor(R.color.btnTextColor));
            cvEnableScheduling.setBackgroundColor(getResources().getColor(R.color.cardBackgroundColor));
            bEnableScheduling.setText(R.string.scheduling_disabled);
        }
    }

    @Override
    public boolean isSchedulingEnabled() {
        return mPresenter.isSchedulingEnabled();
    }

    @Override
    public SelectedSchedules getSelectedSchedules() {
        return mPresenter.getSelectedSchedules();
    }

    @Override
    public SchedulesContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void updateUi() {
        // Only the enabled look is applied here; when scheduling is disabled, the button keeps the
        // styling it already has.
        if (mPresenter.isSchedulingEnabled()) {
            bEnableScheduling.setTextColor(getResources().getColor(R.color.cardBackgroundColor));
            cvEnableScheduling.setBackgroundColor(getResources().getColor(R.color.btnTextColor));
            bEnableScheduling.setText(R.string.scheduling_enabled);
        }

        // Rebuilds the grid from the presenter's current data, in the same sequence as setData but
        // without storing a new list.
        mPresenter.prepareDataForExcelPanel();
        mAdapter.setAllData(mPresenter.getItemsColumnTitles(), mPresenter.getItemsRowsTitles(), mPresenter.getItemsForContent());
    }

    @Override
    public void onTopItemToggled(int position) {
        // position is the index of the tapped day header, taken from the row field of the
        // adapter's tag.
        if (mPresenter.toggleDay(position)) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemToggled(int vItemPosition, int hItemPosition) {
        if (mPresenter.toggleScheduleItem(vItemPosition, hItemPosition)) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the four buttons registered in onCreateView; other ids do nothing.
        switch (v.getId()) {
            case R.id.button_enable_scheduling:
                onToggleSchedulingClicked();
                break;
            case R.id.button_workdays:
                onToggleWorkdays();
                break;
            case R.id.button_weekends:
                onToggleWeekends();
                break;
            case R.id.button_always:
                onToggleAlways();
                break;
        }
    }
}
