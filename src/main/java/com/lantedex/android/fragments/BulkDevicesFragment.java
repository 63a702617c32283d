/*
 * Fragment that shows a searchable list of Device objects and can close itself. The list comes
 * from its arguments under the key "devicesArray" and is given to a BulkDevicesAdapter. The search
 * box passes every query change and submit to the adapter's filter, and the close button removes
 * this fragment from the activity's fragment manager.
 */
package com.lantedex.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lantedex.android.adapters.BulkDevicesAdapter;
import com.lantedex.android.models.Device;
import com.smartlocalizav2.R;

import java.util.ArrayList;

public class BulkDevicesFragment  extends Fragment {

    /**
     * Only a placeholder until onCreateView replaces it with the list from the arguments.
     */
    private ArrayList<Device> devicesArray = new ArrayList<>();
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.close_drawer_button)
    ImageView closeDrawer;
    @BindView(R.id.search_view)
    SearchView searchView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup,
                             Bundle savedState) {

        View view = inflater.inflate(R.layout.bulk_devices_fragment, viewGroup, false);
        ButterKnife.bind(this, view);

        // Set the adapter

        Bundle arguments = getArguments();
        // The fragment must be created with an arguments Bundle holding this key. Without a
        // Bundle, getArguments returns null and this line throws; without the key, the adapter
        // receives null.
        devicesArray = arguments.getParcelableArrayList("devicesArray");
        // The fragment passes itself to the adapter along with the list and activity.
        final BulkDevicesAdapter devicesAdapter = new BulkDevicesAdapter(devicesArray, getActivity(), this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(devicesAdapter);
        closeDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit schedules the removal on the main thread instead of running it right
                // away.
                getActivity().getSupportFragmentManager().beginTransaction().remove(BulkDevicesFragment.this).commit();
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The filter is applied on submit as well as on each change, so pressing search
                // re-filters with the final text.
                devicesAdapter.filter(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters on every keystroke; returning true marks the event as handled, so the
                // SearchView takes no default action.
                devicesAdapter.filter(newText);
                return true;
            }
        });
        return view;
    }

    public void itemSelected(int position){

    }
}
