/*
 * Fragment listing the items of one history result. On view creation it binds its views and hands
 * its arguments to a presenter, which calls back displayList or showSearchError before this method
 * returns. It then keeps its host activity as the target for item clicks. A tapped item goes
 * straight to the activity's displayMap, so the host activity must implement OpenMap.
 */
package com.lantedex.android.history.fragment_route;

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

import com.lantedex.android.adapters.HistoryItemAdapter;
import com.lantedex.android.api.responses.GetHistoryResult;
import com.lantedex.android.models.HistoryItem;
import com.smartlocalizav2.R;

public class HistoryDetailFragment extends Fragment implements HistoryDetailContract.MainView,
        ItemClickListener {

    private OpenMap listener;

    RecyclerView recyclerViewDeviceList;

    View emptyDataView;

    public HistoryDetailFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_history_detail, container, false);

        // Binding has to come before the presenter runs, because the presenter calls displayList
        // synchronously and that uses both view fields.
        ButterKnife.bind(this, view);

        HistoryDetailPresenter presenter = new HistoryDetailPresenter(getContext(), this, getActivity());
        presenter.getBundleData(getArguments());

        // Throws ClassCastException unless the host activity implements OpenMap; clicks that use
        // it can only arrive after this method returns.
        listener = (OpenMap) getActivity();

        return view;
    }

    @Override
    public void showSearchError() {

        Toast.makeText(getContext(), getContext().getString(R.string.errorHappened),
                Toast.LENGTH_SHORT).show();

        // The error removes this screen by popping the fragment back stack rather than closing the
        // activity.
        getFragmentManager().popBackStack();
    }

    @Override
    public void displayList(GetHistoryResult historyResult) {

        // A null result only reveals the empty-data layout and leaves the list without an adapter.
        if (historyResult == null) {
            emptyDataView.setVisibility(View.VISIBLE);
            return;
        }

        // Each call builds a fresh adapter and layout manager, replacing whatever the list held
        // before.
        HistoryItemAdapter adapter = new HistoryItemAdapter(getContext(), historyResult.items, historyResult);

        adapter.setClickListener(this);
        recyclerViewDeviceList.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerViewDeviceList.setItemAnimator(new DefaultItemAnimator());
        recyclerViewDeviceList.setAdapter(adapter);
    }

    @Override
    public void onClick(HistoryItem item) {

        listener.displayMap(item);
    }

    public interface OpenMap {
        void displayMap(HistoryItem item);
    }
}
