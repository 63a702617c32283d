/*
 * Presenter that takes the serialized history result out of the fragment's arguments and pushes it
 * to the view. While it works, it shows the host activity's progress indicator when the activity
 * implements ProgressDisplay. A new instance is made on each view creation, and its whole flow
 * runs synchronously inside getBundleData.
 */
package com.lantedex.android.history.fragment_route;

import android.app.Activity;
import android.content.Context;
import android.icu.text.SimpleDateFormat;
import android.os.Bundle;

import com.lantedex.android.api.responses.GetHistoryResult;
import com.lantedex.android.history.Utilities.Constants;
import com.lantedex.android.history.details.ProgressDisplay;

public class HistoryDetailPresenter implements HistoryDetailContract.HistoryDetailPresenter {

    private Context mContext;
    private HistoryDetailContract.MainView mMainView;
    private Activity mActivity;
    private GetHistoryResult mGetHistoryResult;
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy - hh:mm:ss");

    public HistoryDetailPresenter(Context context, HistoryDetailContract.MainView mainView, Activity activity) {
        mContext = context;
        mMainView = mainView;
        mActivity = activity;
    }

    @Override
    public void getBundleData(Bundle args){
        showProgress();

        // Missing arguments end the flow after the error, with progress hidden again so it does
        // not stay visible.
        if (args == null){
            mMainView.showSearchError();
            hideProgress();
            return;
        }
        mGetHistoryResult = (GetHistoryResult) args.getSerializable(Constants.GET_HISTORY_RESULT);
        // A missing result reports the error and then carries on, so displayList still runs with
        // null and the fragment shows its empty-data layout.
        if (mGetHistoryResult == null){
            mMainView.showSearchError();
        }

        mMainView.displayList(mGetHistoryResult);

        hideProgress();
    }

    protected void showProgress() {
        if (mActivity instanceof ProgressDisplay) {
            ((ProgressDisplay) mActivity).showProgress();
        }
    }

    protected void hideProgress() {
        if (mActivity instanceof ProgressDisplay) {
            ((ProgressDisplay) mActivity).hideProgress();
        }
    }
}
