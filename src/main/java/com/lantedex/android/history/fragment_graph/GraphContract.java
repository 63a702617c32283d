/*
 * Defines the contract between the graph screen and its presenter: the presenter reads the
 * screen's arguments in getBundle, then calls back either showSearchError or displayGraph with the
 * history and per-sensor chart series.
 */
package com.lantedex.android.history.fragment_graph;

import android.content.Intent;
import android.os.Bundle;

import com.lantedex.android.api.responses.GetHistoryResult;
import com.lantedex.android.models.HistoryItemCoord;
import com.lantedex.android.models.PrecalculatedGraphData;

import java.util.ArrayList;

public interface GraphContract {
    interface MainView{
        void showSearchError();
        void displayGraph(GetHistoryResult mGetHistoryResult, ArrayList<HistoryItemCoord> mHistoryItemCoords, ArrayList<PrecalculatedGraphData> precalculatedGraphDatas);
    }

    interface HistoryGraphPresenter{
        void getBundle(Bundle arguments, Intent intent);
    }

}
