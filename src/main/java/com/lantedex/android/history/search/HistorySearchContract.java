/*
 * Declares the three roles of the history search screen. MainView, implemented by the activity,
 * renders state and navigates. The presenter interface receives user actions. The interactor loads
 * devices and reports back through its nested OnFinishedListener. The presenter is also that
 * listener, which closes the loop from the network result back to the view.
 */
package com.lantedex.android.history.search;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import com.lantedex.android.api.responses.GetDevicesItem;
import com.lantedex.android.models.Device;

import java.util.ArrayList;

public class HistorySearchContract {


    public interface MainView {

        void showProgress();

        void hideProgress();

        void setSpinnerAdapter(ArrayList<Device> items);

        void setFromDate(String selectedDate);

        void setToDate(String selectedDate);

        void startSearch(int deviceId,String fromDate,String fromTime,String toDate,String toTime);

        void showError();

        void showInterentError();

    }


    interface HistorySearchPresenter {

        void getDeviceList();

        void getCustomFromDate(FragmentManager fragmentManager);

        void getCustomToDate(FragmentManager fragmentManager);

        void getBack(Activity activity);

        void getSearchValues(int deviceId, String fromDate, String fromTime, String toDate,String toTime);
    }

    interface GetNoticeIntractor {

        interface OnFinishedListener {

            void onFinished(ArrayList<GetDevicesItem> items);

            void onFailure(Throwable t);
        }

        void getDeviceArrayList(OnFinishedListener onFinishedListener);
    }


}
