/*
 * Drives the history search screen. It asks the interactor for devices, flattens the response into
 * the spinner list and seeds the From/To fields with today's 00:00 and 23:45. It also shows
 * Material date-time pickers bounded to the past and checks the search values before the view
 * starts the search. The chosen From instant is kept in selectedFromDate so the To picker's
 * calendar starts there. One formatter is shared by the default seeding and both pickers.
 */
package com.lantedex.android.history.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.DateValidatorPointBackward;
import com.lantedex.android.MapActivity;
import com.lantedex.android.api.responses.GetDevicesItem;
import com.lantedex.android.models.Device;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.Pair;

public class HistorySearchPresenter implements HistorySearchContract.HistorySearchPresenter, HistorySearchContract.GetNoticeIntractor.OnFinishedListener {
    private static final String TAG = "HistorySearchPresenter";

    private HistorySearchContract.MainView mainView;
    private HistorySearchContract.GetNoticeIntractor mGetNoticeIntractor;
    private Date currrentDate, monthRangeDate;
    /**
     * Shared by getTodayDates and both pickers. The picker callbacks switch it to UTC, and that
     * zone then stays for every later format.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy - HH:mm", Locale.getDefault());
    /**
     * Holds the last From pick. Until the user picks one, it holds the time this presenter was
     * created.
     */
    private Calendar selectedFromDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    private Context mContext;

    public HistorySearchPresenter(Context context, HistorySearchContract.MainView mainView,
                                  HistorySearchContract.GetNoticeIntractor getNoticeIntractor) {
        this.mContext = context;
        this.mainView = mainView;
        this.mGetNoticeIntractor = getNoticeIntractor;
    }

    @Override
    public void getDeviceList() {
        mainView.showProgress();
        mGetNoticeIntractor.getDeviceArrayList(this);

    }

    @Override
    public void getCustomFromDate(FragmentManager fragManager) {
        Calendar today = Calendar.getInstance();

        currrentDate = today.getTime();
        // Moves the calendar back two months; setStart then uses that instant as the earliest
        // month the picker offers.
        today.add(Calendar.MONTH, -2); // Subtract 2 months
        monthRangeDate = today.getTime();
        CalendarConstraints.Builder builder = new CalendarConstraints.Builder();
        // Only days up to today are selectable.
        builder.setValidator(DateValidatorPointBackward.now());
        long monthRangeMillis = today.getTimeInMillis();
        builder.setStart(monthRangeMillis);

        // The callback value is epoch millis, stored as the From instant and shown in UTC. The (0,
        // 0) pair here and the (23, 45) pair in the To picker match the times getTodayDates seeds.
        DateTimePicker.INSTANCE.setDateTimePicker(fragManager, builder.build(), new Pair<>(0, 0), it -> {
            selectedFromDate.setTimeInMillis(it);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            mainView.setFromDate(simpleDateFormat.format(it));
            return null;
        });
    }

    @Override
    public void getCustomToDate(FragmentManager fragManager) {
        CalendarConstraints.Builder builder = new CalendarConstraints.Builder();
        builder.setValidator(DateValidatorPointBackward.now());
        // The To calendar begins at the month of the stored From instant.
        builder.setStart(selectedFromDate.getTimeInMillis());
        DateTimePicker.INSTANCE.setDateTimePicker(fragManager, builder.build(), new Pair<>(23, 45), it -> {
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            mainView.setToDate(simpleDateFormat.format(it));
            return null;
        });
    }

    @Override
    public void getBack(Activity activity) {
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    @Override
    public void getSearchValues(int deviceId, String fromDate, String fromTime, String toDate, String toTime) {

        if (!TextUtils.isEmpty(fromDate) && !TextUtils.isEmpty(fromTime) && !TextUtils.isEmpty(toDate) && !TextUtils.isEmpty(toTime)) {
            mainView.startSearch(deviceId, fromDate, fromTime, toDate, toTime);
        } else {
            mainView.showError();
        }

    }

    @Override
    public void onFinished(ArrayList<GetDevicesItem> result) {
        if (mainView != null) {
            if (result != null) {
                ArrayList<Device> items = new ArrayList<>();
                // Each GetDevicesItem carries a list of devices; they are joined in response order
                // into one flat spinner list.
                for (GetDevicesItem devicesItem : result) {
                    items.addAll(devicesItem.items);
                }
                mainView.setSpinnerAdapter(items);
                // The date fields are seeded only after a successful load, so a null result leaves
                // them unchanged.
                getTodayDates();
                mainView.hideProgress();

            } else {
                Log.e(TAG, "onResponse: result=null");
                mainView.hideProgress();
                mainView.showError();
            }
        } else {
            mContext.startActivity(new Intent(mContext, MapActivity.class));
            mainView.showError();
        }

    }

    @Override
    public void onFailure(Throwable t) {
        Log.d(TAG, "onFailure: error=" + t.getLocalizedMessage());
        mainView.showInterentError();
        // After the network toast, a transport failure leaves this screen by opening MapActivity.
        mContext.startActivity(new Intent(mContext, MapActivity.class));
        mainView.hideProgress();
    }

    /**
     * Uses the local calendar: on any day it sets From to 00:00 and To to 23:45 of that day.
     * Seconds are zeroed even though the pattern does not show them.
     */
    private void getTodayDates() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 00);
        cal.set(Calendar.MINUTE, 00);
        cal.set(Calendar.SECOND, 00);
        mainView.setFromDate(simpleDateFormat.format(cal.getTime()));
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 45);
        cal.set(Calendar.SECOND, 00);
        mainView.setToDate(simpleDateFormat.format(cal.getTime()));
    }
}
