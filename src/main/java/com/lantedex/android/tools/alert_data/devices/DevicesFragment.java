/*
 * Shows a searchable, checkable list of devices plus a name field for an alert. The device list
 * arrives as JSON in the fragment arguments, is decoded in onCreate and handed to the presenter,
 * which owns all check state. The adapter is only created in setDevices or updateUi, which
 * regenerate the presenter's item list and bind a new CheckboxListAdapter to it. Clicks on
 * filtered rows are mapped back to the presenter's full list by device id.
 */
package com.lantedex.android.tools.alert_data.devices;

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
import androidx.annotation.StringRes;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lantedex.android.base.BaseFragment;
import com.lantedex.android.tools.alert_data.devices.list.CheckboxListAdapter;
import com.lantedex.android.tools.alert_data.model.add_alert.CheckableItemDTO;
import com.lantedex.android.tools.alert_data.model.add_alert.Device;
import com.smartlocalizav2.R;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class DevicesFragment extends BaseFragment implements DevicesContract.View, View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener {
    private static final String TAG = "DevicesFragment";
    private static final String ARGUMENT_DEVICES = "devices";
    private DevicesContract.Presenter mPresenter;
    private EditText etName;
    private EditText etSearch;
    private ListView lvItems;
    public CheckboxListAdapter mAdapter;
    private Button bDeselectAllDevices;
    private Button bSelectAllDevices;

    public DevicesFragment() {
        // Required empty public constructor
    }

    /**
     * Devices travel as a Gson JSON string under ARGUMENT_DEVICES, and onCreate decodes them with
     * the same key.
     */
    public static DevicesFragment newInstance(ArrayList<Device> devices) {
        Gson gson = new Gson();
        String json = gson.toJson(devices);

        DevicesFragment fragment = new DevicesFragment();
        Bundle args = new Bundle();
        args.putString(ARGUMENT_DEVICES, json);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    public void setPresenter(DevicesContract.Presenter presenter) {
        mPresenter = Preconditions.checkNotNull(presenter);
    }

    @Override
    public void onError(@StringRes int errorResourceId) {
        // A resource id of -1 is treated as no message and is only logged.
        if (getView() == null || errorResourceId == -1) {
            Log.e(TAG, "onError: getView() == null ||                 errorResourceId == null");
        } else {
            Snackbar.make(getView(), errorResourceId, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onError(String errorMessage) {
        // A null message or the literal "-" is treated as no message and is only logged, not
        // shown.
        if (getView() == null || errorMessage == null || errorMessage.equals("-")) {
            Log.e(TAG, "onError: getView() == null ||                 errorMessage == null");
        } else {
            Snackbar snackbar = Snackbar.make(getView(), errorMessage, Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mPresenter must already be set, as the DevicesPresenter constructor does by calling
        // setPresenter, because onCreate dereferences it before any view exists.
        mPresenter.onCreate();

        if (getArguments() == null || !getArguments().containsKey(ARGUMENT_DEVICES)) {
            Log.e(TAG, "onCreate: getArguments() == null || ARGUMENT_DEVICES need to be passed as argument");
            onError(R.string.errorHappened);
        } else {
            Gson gson = new Gson();
            // TypeToken.getParameterized supplies the ArrayList<Device> element type, which Gson
            // cannot recover from ArrayList.class alone because of erasure.
            Type listType = TypeToken.getParameterized(ArrayList.class, Device.class).getType();

            ArrayList<Device> devices = gson.fromJson(getArguments().getString(ARGUMENT_DEVICES), listType);
            // Only stores the devices; the checkable items and the adapter are not built until
            // setDevices or updateUi runs.
            mPresenter.setDevices(devices);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_devices, container, false);
        etName = root.findViewById(R.id.name_et);
        etName.addTextChangedListener(new TextWatcher() {
                          @Override
                          public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                          }

                          @Override
                          public void onTextChanged(CharSequence s, int start, int before, int count) {

                          }

                          @Override
                          public void afterTextChanged(Editable s) {
                              // Each edit pushes the whole current text to the presenter, so the
                              // presenter's name tracks the field after every change.
                              mPresenter.setName(s.toString());
                          }
                      }
        );

        etSearch = root.findViewById(R.id.search_et);
        bSelectAllDevices = root.findViewById(R.id.selectAll_btn);
        bSelectAllDevices.setOnClickListener(this);
        bDeselectAllDevices = root.findViewById(R.id.deselectAll_btn);
        bDeselectAllDevices.setOnClickListener(this);
        lvItems = root.findViewById(R.id.devices_lv);
        lvItems.setTextFilterEnabled(true);
        etSearch.addTextChangedListener(this);
        lvItems.setOnItemClickListener(this);


        return root;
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
        // Select all and deselect all change every item in the presenter's full list, including
        // rows hidden by the current filter. They require mAdapter to exist already.
        switch (view.getId()) {
            case R.id.selectAll_btn:
                mPresenter.toggleCheckableItemList(true);
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.deselectAll_btn:
                mPresenter.toggleCheckableItemList(false);
                mAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Requires mAdapter to exist, meaning setDevices or updateUi has already run.
        mAdapter.getFilter().filter(s);
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int row, long id) {
        // With a filter active, the row index refers to the filtered list, so the item's id is
        // searched for in the presenter's full list. For example, with ids [5, 7, 9] and a filter
        // showing only 9 at row 0, the loop finds position 2 and toggles that item. Without a
        // filter, the row is used directly.
        CheckableItemDTO checkableItemDTO = (CheckableItemDTO) adapter.getAdapter().getItem(row);
        int position = -1;
        if (isFilterApplied()) {
            for (int j = 0; j < mPresenter.getCheckableItemList().size(); j++) {
                if (mPresenter.getCheckableItemList().get(j).getId() == checkableItemDTO.getId()) {
                    position = j;
                    break;
                }
            }
        } else {
            position = row;
        }

        // -1 means the id was not found in the full list, so the click is reported as an error and
        // nothing is toggled.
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
        // Any non-empty search text counts as a filter, including whitespace.
        return !etSearch.getText().toString().equals("");
    }

    @Override
    public void setDevices(ArrayList<Device> devices) {
        // A null list is only logged, leaving the current adapter and the presenter's devices
        // unchanged.
        if (devices != null) {
            mPresenter.setDevices(devices);
            mPresenter.regenerateCheckableItemList();
            // A new adapter is built each time because regeneration replaces the presenter's list
            // object that the previous adapter was created with.
            mAdapter = new CheckboxListAdapter(getContext(), mPresenter.getCheckableItemList());
            lvItems.setAdapter(mAdapter);
        } else {
            Log.e(TAG, "setDevices: devices == null");
        }
    }

    @Override
    public DevicesContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void updateUi() {
        // setText also fires the name watcher, which writes the same value back. Regenerating
        // resets every check to the preselected devices, discarding manual toggles.
        etName.setText(mPresenter.getName());
        mPresenter.regenerateCheckableItemList();
        mAdapter = new CheckboxListAdapter(getContext(), mPresenter.getCheckableItemList());
        lvItems.setAdapter(mAdapter);
    }
}
