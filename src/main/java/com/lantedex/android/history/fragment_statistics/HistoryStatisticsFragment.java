/*
 * Fragment listing every recorded coordinate point of a history result in one flat list. A
 * StatisticsPresenter, made on each view creation, reads the arguments, flattens the result's
 * items into points and calls displayList. Tapping a row sends its position back to that
 * presenter, which opens a detail dialog for the point. Errors show a toast and finish the whole
 * host activity.
 */
package com.lantedex.android.history.fragment_statistics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.lantedex.android.adapters.ItemHistoryAdapter;
import com.lantedex.android.api.responses.GetHistoryResult;
import com.lantedex.android.models.HistoryItemCoord;
import com.smartlocalizav2.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class HistoryStatisticsFragment extends Fragment implements StatisticsContract.MainView,
                                                                    ItemHistoryAdapter.ItemPositionClickListener{

    /**
     * Kept as a field because row clicks must reach the same presenter that holds the flattened
     * point list.
     */
    private StatisticsPresenter mStatisticslPresenter;

    RecyclerView itemList;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy - HH:mm");

    public HistoryStatisticsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_statistics, container, false);

        // Must come before the presenter call, since displayList fills itemList synchronously.
        ButterKnife.bind(this, view);

        mStatisticslPresenter = new StatisticsPresenter(getContext(), this, getActivity(), getFragmentManager());
        // The presenter calls isEmpty on the arguments, so this fragment must be created with
        // arguments set.
        mStatisticslPresenter.getBundle(getArguments(),getActivity().getIntent());

        return view;
    }

    @Override
    public void showSearchError() {

        Toast.makeText(getContext(), getContext().getString(R.string.errorHappened),
                Toast.LENGTH_SHORT).show();

        // Unlike the route screen, which pops its back stack, this error closes the host activity.
        getActivity().finish();
    }

    @Override
    public void displayList(GetHistoryResult historyResult, ArrayList<HistoryItemCoord> historyItemCoords) {

        Gson gson = new Gson();
        // Sensor definitions are passed to the adapter as a JSON string; historyResult must be
        // non-null.
        String json = gson.toJson(historyResult.sensors);

        // Rows come from the flattened points, so a row position indexes the presenter's point
        // list directly.
        ItemHistoryAdapter adapter = new ItemHistoryAdapter(getContext(), historyItemCoords, json);

        adapter.setItemClickLiistener(this);
        itemList.setLayoutManager(new LinearLayoutManager(getContext()));
        itemList.setItemAnimator(new DefaultItemAnimator());
        itemList.setAdapter(adapter);
    }

    @Override
    public void onItemClick(int position) {
        mStatisticslPresenter.openDialogFragment(position);
    }
}
