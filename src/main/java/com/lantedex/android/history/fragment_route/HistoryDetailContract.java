/*
 * Pairs a view that shows a history result or an error with a presenter that reads that result
 * from fragment arguments.
 */
package com.lantedex.android.history.fragment_route;

import android.os.Bundle;

import com.lantedex.android.api.responses.GetHistoryResult;

public interface HistoryDetailContract {

    interface MainView{

        void showSearchError();

        void displayList(GetHistoryResult historyResult);
    }

    interface HistoryDetailPresenter{

        void getBundleData(Bundle bundle);
    }
}
