/*
 * Groups the roles of the history detail screen. A presenter loads data and swaps fragments. A
 * view reports failures. An interactor fetches history asynchronously and answers through
 * OnFinishedListener.
 */
package com.lantedex.android.history.details;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.lantedex.android.api.responses.GetHistoryResult;
import com.lantedex.android.models.HistoryItem;

public interface DetailContract {

    interface DetailPresenter {

        void getIntentExtras(Intent intent);

        void getCustomDeviceData(int deviceID, String fromDate, String fromTime, String toDate, String toTime);

        void displayGraphFragment();

        void displayMapFragment(HistoryItem historyItem);

        void displayHistoryStatisticsFragment();

        void displayDetailFragment();

        /**
         * DetailPresenter returns true when a fragment was shown and false for null.
         */
        boolean loadFragment(Fragment fragment);

    }

    interface MainView {

        void showSearchError();

        void showInterentError();

        void showNoData();

    }

    interface GetNoticeIntractor {

        /**
         * GetDeviceDataImpl calls onFinished with the response body, which may be null, and calls
         * onFailure when the request itself fails.
         */
        interface OnFinishedListener {
            void onFinished(GetHistoryResult getHistoryResult);

            void onFailure(Throwable t);
        }

        void getHistoryResult(OnFinishedListener onFinishedListener);

    }

}
