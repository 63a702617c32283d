/*
 * Presenter for the statistics list. getBundle pulls the serialized history result out of the
 * arguments, joins the point lists of all its items into one list kept in a field, and hands both
 * to the view. openDialogFragment later uses that list to open a dialog for a tapped row, so
 * getBundle must have succeeded first. The host activity's progress indicator is shown during the
 * work when the activity implements ProgressDisplay.
 */
package com.lantedex.android.history.fragment_statistics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.lantedex.android.api.responses.GetHistoryResult;
import com.lantedex.android.history.Utilities.Constants;
import com.lantedex.android.history.details.ProgressDisplay;
import com.lantedex.android.models.HistoryItem;
import com.lantedex.android.models.HistoryItemCoord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class StatisticsPresenter implements StatisticsContract.StatisticsDetailPresenter {

    public static final String TAG = "StatisticsPresenter";

    private Context mContext;
    private StatisticsContract.MainView mMainView;
    private Activity mActivity;
    private GetHistoryResult mGetHistoryResult;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy - HH:mm");
    /**
     * Filled by getBundle and read by openDialogFragment; row positions in the view index this
     * list.
     */
    private ArrayList<HistoryItemCoord> mHistoryItemCoords;
    private FragmentManager mFragmentManager;


    public StatisticsPresenter(Context context, StatisticsContract.MainView mainView, Activity activity, FragmentManager fragmentManager) {
        mContext = context;
        mMainView = mainView;
        mActivity = activity;
        mFragmentManager = fragmentManager;
    }

    @Override
    public void getBundle(Bundle args, Intent intent){

        // This returns before progress is shown, so there is nothing to hide.
        if (args.isEmpty()){
            mMainView.showSearchError();
            return;
        }

        showProgress();

        mGetHistoryResult = (GetHistoryResult) args.getSerializable(Constants.GET_HISTORY_RESULT);
        if (mGetHistoryResult == null){
            hideProgress();
            mMainView.showSearchError();
            return;
        }

        ArrayList<HistoryItem> arrayHistoryItem = mGetHistoryResult.items;
        mHistoryItemCoords = new ArrayList<>();

        // Points are joined in item order, e.g. items holding 3 and 2 points give a list of 5,
        // where position 3 is the second item's first point.
        for (HistoryItem item : arrayHistoryItem) {
            mHistoryItemCoords.addAll(item.items);
        }

        if (mHistoryItemCoords == null && mGetHistoryResult == null){
            mMainView.showSearchError();
            return;
        }

        mMainView.displayList(mGetHistoryResult, mHistoryItemCoords);

        hideProgress();
    }

    @Override
    public void openDialogFragment(int position){

        Bundle bundle = new Bundle();
        // The chosen point reaches the dialog serialized in its arguments, so the dialog gets its
        // own copy rather than this list's object.
        bundle.putSerializable(Constants.HISTORY_ITEM_COORD,mHistoryItemCoords.get(position));

        ItemDialogFragment itemDialogFragment = new ItemDialogFragment();
        itemDialogFragment.setArguments(bundle);
        itemDialogFragment.show(mFragmentManager,Constants.DIALOG_FRAGMENT_ITEM);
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
