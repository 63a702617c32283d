/*
 * Shows the geofence picker: a search box, zone-in and zone-out toggle buttons, select-all and
 * deselect-all buttons, and a checkbox list of geofences. The geofences arrive as a JSON string in
 * the fragment arguments. onCreate parses them and hands them to the presenter. initViews then
 * asks the presenter to build the checkable items that CheckboxListAdapter shows. Each tap changes
 * state in the presenter first and then repaints from it, so the presenter owns what is checked. A
 * presenter must be attached through setPresenter before onCreate runs, because onCreate and
 * initViews call it directly.
 */
package com.lantedex.android.tools.alert_data.geofencing;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lantedex.android.base.BaseFragment;
import com.lantedex.android.tools.alert_data.devices.list.CheckboxListAdapter;
import com.lantedex.android.tools.alert_data.model.add_alert.CheckableItemDTO;
import com.lantedex.android.tools.alert_data.model.add_alert.Geofence;
import com.smartlocalizav2.R;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GeofencingFragment extends BaseFragment implements GeofencingContract.View, View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener {
    private static final String TAG = "GeofencingFragment";
    private static final String ARGUMENT_GEOFENCES = "geofences";
    /**
     * Public so code holding the fragment can refresh the list; it is replaced by a new adapter on
     * every initViews call.
     */
    public CheckboxListAdapter mAdapter;

    // Presenter
    private GeofencingContract.Presenter mPresenter;

    // UI
    private EditText etSearch;
    private Button bZoneIn;
    private Button bZoneOut;
    private Button bSelectAll;
    private Button bDeselectAll;
    private CardView cvZoneIn;
    private CardView cvZoneOut;
    private ListView lvItems;

    public GeofencingFragment() {
    }

    /**
     * Geofences are stored as Gson JSON in the arguments bundle, which is kept when the fragment
     * is recreated; onCreate parses them back with a matching ArrayList<Geofence> type.
     */
    public static GeofencingFragment newInstance(ArrayList<Geofence> list) {
        Gson gson = new Gson();
        String json = gson.toJson(list);

        GeofencingFragment fragment = new GeofencingFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENT_GEOFENCES, json);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    public void setPresenter(GeofencingContract.Presenter presenter) {
        mPresenter = Preconditions.checkNotNull(presenter);
    }

    @Override
    public void onError(int errorResourceId) {
        // -1 is the marker for no message resource; without a root view there is nowhere to show a
        // Snackbar, so that case is only logged.
        if (getView() != null && errorResourceId != -1) {
            Snackbar.make(getView(), errorResourceId, Snackbar.LENGTH_LONG).show();
        } else {
            Log.e(TAG, "onError: getView() == null ||                 errorResourceId == null");
        }
    }

    @Override
    public void onError(String errorMessage) {
        // A message of "-" is treated like a missing message and only logged.
        if (getView() != null && errorMessage != null && !errorMessage.equals("-")) {
            Snackbar.make(getView(), errorMessage, Snackbar.LENGTH_LONG).show();
        } else {
            Log.e(TAG, "onError: getView() == null ||                 errorMessage == null");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mPresenter is used here, so setPresenter must already have been called;
        // GeofencingPresenter's constructor does that.
        mPresenter.onCreate();

        if (getArguments() != null && getArguments().containsKey(ARGUMENT_GEOFENCES)) {
            Gson gson = new Gson();
            String json = getArguments().getString(ARGUMENT_GEOFENCES);
            // A parameterized type token is needed because ArrayList.class alone would make Gson
            // fill the list with generic maps instead of Geofence objects.
            Type type = TypeToken.getParameterized(ArrayList.class, Geofence.class).getType();
            ArrayList<Geofence> list = gson.fromJson(json, type);

            mPresenter.setData(list);

        } else {
            Log.e(TAG, "onCreate: getArguments() == null || " +
                    "ARGUMENT_GEOFENCES need to be passed as argument");
            onError(R.string.errorHappened);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_geofencing, container, false);

        // Set up views
        etSearch = root.findViewById(R.id.search_et);
        bZoneIn = root.findViewById(R.id.zoomIn_btn);
        bZoneOut = root.findViewById(R.id.zoomOut_btn);
        bSelectAll = root.findViewById(R.id.selectAll_btn);
        bDeselectAll = root.findViewById(R.id.deselectAll_btn);
        cvZoneIn = root.findViewById(R.id.zoomIn_card);
        cvZoneOut = root.findViewById(R.id.zoomOut_card);
        lvItems = root.findViewById(R.id.devices_lv);

        // Set up listeners and the item list
        initViews();

        return root;
    }

    /**
     * Wires the listeners, paints the zone buttons and builds a fresh adapter. It only highlights
     * a checked zone button and never resets an unchecked one, so the unchecked look comes from
     * the layout's own colours. When this runs again through setData or updateUi, the items are
     * rebuilt. Their checked states then come from the presenter's selected zones, and earlier
     * taps are dropped.
     */
    private void initViews() {
        bSelectAll.setOnClickListener(this);

        bDeselectAll.setOnClickListener(this);

        bZoneIn.setOnClickListener(this);
        if (mPresenter.isZoneInChecked()) {
            bZoneIn.setTextColor(getResources().getColor(R.color.cardBackgroundColor));
            cvZoneIn.setBackgroundColor(getResources().getColor(R.color.btnTextColor));
        }

        bZoneOut.setOnClickListener(this);
        if (mPresenter.isZoneOutChecked()) {
            bZoneOut.setTextColor(getResources().getColor(R.color.cardBackgroundColor));
            cvZoneOut.setBackgroundColor(getResources().getColor(R.color.btnTextColor));
        }

        // Must come before the adapter is created, because getCheckableItemList returns the list
        // this call builds.
        mPresenter.generateCheckableItemList();

        // Init Adapter
        mAdapter = new CheckboxListAdapter(getContext(), mPresenter.getCheckableItemList());
        mAdapter.notifyDataSetChanged();

        lvItems.setAdapter(mAdapter);
        lvItems.setTextFilterEnabled(true);
        lvItems.setOnItemClickListener(this);

        etSearch.addTextChangedListener(this);
    }

    @Override
    public void onLoadingStarted() {
        showLoading();
    }

    @Override
    public void onLoadingFinished() {
        hideLoading();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.zoomIn_btn:
                onZoneInToggled();
                break;
            case R.id.zoomOut_btn:
                onZoneOutToggled();
                break;
            case R.id.selectAll_btn:
                // Select-all and deselect-all walk the presenter's full list, so items hidden by
                // an active search change too.
                mPresenter.toggleCheckableItemList(true);
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.deselectAll_btn:
                mPresenter.toggleCheckableItemList(false);
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // not need this time
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // not need this time
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Filter runs the search off the UI thread and posts the results back, after which the
        // adapter shows only the matching rows.
        mAdapter.getFilter().filter(editable);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int row, long id) {
        // The DTO comes from the adapter's shown list, and its objects are the same ones held in
        // the presenter's list.
        CheckableItemDTO dto = (CheckableItemDTO) adapterView.getAdapter().getItem(row);

        int position = -1;
        // With a search active, the row indexes the filtered list, so the item is looked up by id
        // in the full list: with full ids [5, 7, 9] and only 9 shown, row 0 maps to position 2.
        if (isFilterApplied()) {
            for (int j = 0; j < mPresenter.getCheckableItemList().size(); j++) {
                if (mPresenter.getCheckableItemList().get(j).getId() == dto.getId()) {
                    position = j;
                    break;
                }
            }

        } else {
            // With no search, the shown list is the full list itself, so the row is already the
            // position.
            position = row;
        }

        // -1 means no item in the full list had the clicked id; otherwise the flipped state is
        // written to the presenter and the list is redrawn.
        if (position != -1) {
            mPresenter.toggleCheckableItem(position, !mPresenter.getCheckableItemList().get(position).isChecked());
            mAdapter.notifyDataSetChanged();
        } else {
            Log.e(TAG, "onItemClick: position == null");
            onError(R.string.errorHappened);
        }
    }

    @Override
    public boolean isFilterApplied() {
        return !etSearch.getText().toString().equals("");
    }

    @Override
    public void setData(ArrayList<Geofence> list) {
        if (list != null) {
            // Replaces the presenter's geofences and rebuilds the whole list from them; a null
            // list leaves everything as it was.
            mPresenter.setData(list);

            initViews();
        } else {
            Log.e(TAG, "setData: list == null");
        }
    }

    @Override
    public void onZoneInToggled() {
        // The presenter keeps zone in and zone out exclusive. Turning zone in on also clears zone
        // out, so the zone-out button is repainted as unchecked. Turning zone in off leaves zone
        // out alone.
        mPresenter.toggleZoneIn();

        if (mPresenter.isZoneInChecked()) {
            bZoneIn.setTextColor(getResources().getColor(R.color.cardBackgroundColor));
            cvZoneIn.setBackgroundColor(getResources().getColor(R.color.btnTextColor));

            bZoneOut.setTextColor(getResources().getColor(R.color.btnTextColor));
            cvZoneOut.setBackgroundColor(getResources().getColor(R.color.cardBackgroundColor));
        } else {
            bZoneIn.setTextColor(getResources().getColor(R.color.btnTextColor));
            cvZoneIn.setBackgroundColor(getResources().getColor(R.color.cardBackgroundColor));
        }
    }

    @Override
    public void onZoneOutToggled() {
        // Mirror of onZoneInToggled, with the two buttons swapped.
        mPresenter.toggleZoneOut();

        if (mPresenter.isZoneOutChecked()) {
            bZoneOut.setTextColor(getResources().getColor(R.color.cardBackgroundColor));
            cvZoneOut.setBackgroundColor(getResources().getColor(R.color.btnTextColor));

            bZoneIn.setTextColor(getResources().getColor(R.color.btnTextColor));
            cvZoneIn.setBackgroundColor(getResources().getColor(R.color.cardBackgroundColor));
        } else {
            bZoneOut.setTextColor(getResources().getColor(R.color.btnTextColor));
            cvZoneOut.setBackgroundColor(getResources().getColor(R.color.cardBackgroundColor));
        }
    }

    @Override
    public int getZoneInOutSelection() {
        return mPresenter.getZoneInOutSelection();
    }

    @Override
    public ArrayList<Integer> getSelectedGeofences() {
        return mPresenter.getSelectedGeofences();
    }

    @Override
    public GeofencingContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void updateUi() {
        // Rebuilds from the current presenter state, with the same effect on checked items as
        // setData.
        initViews();
    }
}
