/*
 * Pairs a view that lists a history result's coordinate points, or reports an error, with a
 * presenter that reads those points from arguments and opens a dialog for a chosen row.
 */
package com.lantedex.android.history.fragment_statistics;

import android.content.Intent;
import android.os.Bundle;

import com.lantedex.android.api.responses.GetHistoryResult;
import com.lantedex.android.models.HistoryItemCoord;

import java.util.ArrayList;

public interface StatisticsContract {

    interface MainView{

        void showSearchError();

        void displayList(GetHistoryResult historyResult, ArrayList<HistoryItemCoord> historyItemCoords);
    }

    interface StatisticsDetailPresenter{

        void getBundle(Bundle args, Intent intent);

        void openDialogFragment(int position);
    }
}
