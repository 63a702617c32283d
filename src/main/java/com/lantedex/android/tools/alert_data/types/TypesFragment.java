/*
 * Shows a spinner of alert types and, below it, an input built for the chosen type: a number
 * field, a searchable checklist, or a checklist for custom events. Types arrive as JSON in the
 * fragment arguments and are handed to the presenter, which keeps the selection state (chosen type
 * position, attribute value, checkable items); the fragment reads and writes that state through
 * the contract. setPresenter must run before onCreate, since onCreate, onResume and onCreateView
 * all call the presenter. Choosing a spinner entry clears the holder layout and adds the input for
 * that type's first attribute.
 */
package com.lantedex.android.tools.alert_data.types;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lantedex.android.base.BaseFragment;
import com.lantedex.android.tools.alert_data.devices.list.CheckboxListAdapter;
import com.lantedex.android.tools.alert_data.model.add_alert.CheckableItemDTO;
import com.lantedex.android.tools.alert_data.model.add_alert.Type;
import com.smartlocalizav2.R;

import java.util.ArrayList;

public class TypesFragment extends BaseFragment
        implements TypesContract.View, View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener {

    private static final String TAG = "TypesFragment";
    /**
     * Bundle key under which newInstance stores the types list as a JSON string and onCreate reads
     * it back.
     */
    private static final String ARGUMENT_TYPES = "types";

    /**
     * Set through setPresenter; the views read and write selection state through it.
     */
    private TypesContract.Presenter mPresenter;
    private Spinner sTypeAutoCompleteText;
    private RelativeLayout rlDataHolder;
    /**
     * Number field of the current integer layout; reassigned each time one is built, and its text
     * watcher reads this field rather than a captured view.
     */
    private EditText etIntegerValue;
    private Button bSelectAllDevices;
    private Button bDeselectAllDevices;
    /**
     * Search field of the current checklist layout; isFilterApplied reads it, and list clicks only
     * come from layouts that set it.
     */
    private EditText etSearch;
    private ListView lvItems;
    /**
     * Adapter of the checklist currently shown; replaced whenever a checklist layout is built or
     * setTypes runs, and used by the click, select-all and search handlers.
     */
    public CheckboxListAdapter mAdapter;

    public TypesFragment() {
        // Required empty public constructor.
    }

    /**
     * Serializes the list with Gson into the arguments bundle so the fragment can be rebuilt from
     * its arguments; an empty list is stored as an empty JSON array.
     */
    public static TypesFragment newInstance(ArrayList<Type> types) {

        String json = new Gson().toJson(types);
        TypesFragment fragment = new TypesFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENT_TYPES, json);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the lifecycle step to the presenter after the base fragment has run its own.
        mPresenter.onResume();

    }

    @Override
    public void setPresenter(TypesContract.Presenter presenter) {
        // checkNotNull throws on a null presenter, so a missing presenter fails here instead of at
        // the first call in onCreate.
        this.mPresenter = Preconditions.checkNotNull(presenter);
    }

    @Override
    public void onError(int errorResourceId) {
        // -1 serves as the no-error resource id; with it, or with no view to anchor the Snackbar,
        // the error is only logged.
        if (getView() != null && errorResourceId != -1) {
            Snackbar.make(getView(), errorResourceId, Snackbar.LENGTH_LONG).show();
        } else {
            Log.e(TAG, "onError: getView() == null ||                 errorResourceId == null");
        }
    }

    @Override
    public void onError(String errorMessage) {
        // A null message or the placeholder "-" is logged instead of shown, as is any message
        // arriving when the view is gone.
        if (getView() != null && errorMessage != null && !errorMessage.equals("-")) {
            Snackbar.make(getView(), errorMessage, Snackbar.LENGTH_LONG).show();
        } else {
            Log.e(TAG, "onError: getView() == null ||                 errorMessage == null");
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter must already be set here; its onCreate runs before the types are handed
        // over.
        mPresenter.onCreate();

        if (getArguments() != null && getArguments().containsKey(ARGUMENT_TYPES)) {
            // TypeToken supplies the full ArrayList<Type> type, because the generic element type
            // is erased at runtime and Gson would otherwise not build Type objects.
            mPresenter.setTypes(new Gson().fromJson(getArguments().getString(ARGUMENT_TYPES), TypeToken.getParameterized(ArrayList.class, Type.class).getType()));
        } else {
            Log.e(TAG, "onCreate: getArguments() == null || ARGUMENT_TYPES need to be passed as argument");
            // The view does not exist yet during onCreate, so this error is logged by onError
            // rather than shown.
            onError(R.string.errorHappened);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_types, container, false);

        sTypeAutoCompleteText = root.findViewById(R.id.type_auto_complete_text);
        rlDataHolder = root.findViewById(R.id.type_items_layout);

        // initViews needs both views found above and the presenter's types, which onCreate has
        // already set.
        initViews();

        return root;
    }

    /**
     * Binds the spinner to the presenter's current types and its selection handler; called again
     * from updateUi and setTypes, each time replacing the adapter and listener.
     */
    private void initViews() {

        // ArrayAdapter shows each Type through its toString in the type_item text view of
        // item_device.
        sTypeAutoCompleteText.setAdapter(new ArrayAdapter(getContext(), R.layout.item_device, R.id.type_item, mPresenter.getTypes()));
        sTypeAutoCompleteText.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The position is stored before any layout is built, because the checklist
                // handlers look up the list through getSelectedTypePosition.
                mPresenter.setSelectedTypePosition(position);

                // Clearing first keeps only one input layout under the spinner when the user
                // switches types.
                rlDataHolder.removeAllViews();
                Object item = parent.getItemAtPosition(position);

                if (item instanceof Type) {
                    Type selectedType = (Type) item;
                    Log.d("SelectedType: ", selectedType.getType());
                    switch (selectedType.getType()) {
                        case "custom":
                            // No layout is added here; the presenter receives the type and
                            // position, and createCustomItemsLayout takes the same pair to build
                            // the custom-event checklist.
                            mPresenter.getCustomEventsByDevices(selectedType, position);
                            break;

                        case "overspeed":
                        case "stop_duration":
                        case "driver":
                        case "geofence_in":
                        case "geofence_out":
                        case "geofence_inout":
                            // The type must have at least one attribute, and only the first
                            // decides the input: "integer" adds a number field, "multiselect" adds
                            // a searchable checklist, and any other attribute type leaves the
                            // holder empty.
                            switch (selectedType.getAttributes().get(0).getType()) {
                                case "integer":
                                    View childLayoutInteger = View.inflate(getContext(), R.layout.item_type_integer, null);
                                    TextView tvIntegerTitle = childLayoutInteger.findViewById(R.id.integer_title);
                                    etIntegerValue = childLayoutInteger.findViewById(R.id.name_et);

                                    // Prefills the new field from the presenter when it is empty
                                    // and the stored value is not -1, the unset marker; for
                                    // example a stored 80 shows as "80" after switching back to
                                    // this type.
                                    if (etIntegerValue.getText().toString().equals("") && !mPresenter.getSelectedAttributeValue().equals(-1)) {
                                        etIntegerValue.setText(String.valueOf(mPresenter.getSelectedAttributeValue()));
                                    }

                                    etIntegerValue.addTextChangedListener(new TextWatcher() {
                                        @Override
                                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                        }

                                        @Override
                                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                                        }

                                        @Override
                                        public void afterTextChanged(Editable s) {
                                            // Only non-empty text reaches the presenter, so
                                            // clearing the field keeps the last stored value;
                                            // typing "1" then "12" stores "1" and then "12".
                                            if (etIntegerValue != null && etIntegerValue.getText() != null && !etIntegerValue.getText().toString().equals("")) {
                                                mPresenter.setSelectedAttributeValue(etIntegerValue.getText().toString());
                                            } else {
                                                Log.e(TAG, "afterTextChanged: etIntegerValue == null ||" +
                                                        "etIntegerValue.getText() == null");
                                            }
                                        }
                                    });

                                    tvIntegerTitle.setText(selectedType.getAttributes().get(0).getTitle());
                                    rlDataHolder.addView(childLayoutInteger);
                                    break;
                                case "multiselect":
                                    View childLayoutMultiSelect = View.inflate(getContext(), R.layout.item_type_multiselect, null);
                                    ((TextView) childLayoutMultiSelect.findViewById(R.id.listTitle)).setText(selectedType.getAttributes().get(0).getTitle());
                                    bSelectAllDevices = childLayoutMultiSelect.findViewById(R.id.selectAll_btn);
                                    bSelectAllDevices.setOnClickListener(TypesFragment.this);
                                    bDeselectAllDevices = childLayoutMultiSelect.findViewById(R.id.deselectAll_btn);
                                    bDeselectAllDevices.setOnClickListener(TypesFragment.this);
                                    etSearch = childLayoutMultiSelect.findViewById(R.id.multiselect_search_et);
                                    lvItems = childLayoutMultiSelect.findViewById(R.id.multiselect_lv);
                                    // The list for this position must be generated before it is
                                    // fetched for the adapter; select-all, deselect-all and item
                                    // clicks later change it through the presenter and redraw with
                                    // notifyDataSetChanged.
                                    mPresenter.generateCheckableItemList(position);
                                    mAdapter = new CheckboxListAdapter(getContext(), mPresenter.getCheckableItemList(position));
                                    mAdapter.notifyDataSetChanged();
                                    lvItems.setAdapter(mAdapter);

                                    // The search field feeds the fragment's afterTextChanged,
                                    // which filters mAdapter; onItemClick then maps filtered
                                    // positions back to the full list.
                                    lvItems.setTextFilterEnabled(true);
                                    etSearch.addTextChangedListener(TypesFragment.this);

                                    lvItems.setOnItemClickListener(TypesFragment.this);
                                    rlDataHolder.addView(childLayoutMultiSelect);
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // -1 means no type chosen yet; otherwise the spinner is moved back to the stored choice.
        if (mPresenter.getSelectedTypePosition() != -1) {
            sTypeAutoCompleteText.setSelection(mPresenter.getSelectedTypePosition());
        }
    }

    @Override
    public void createCustomItemsLayout(Type selectedType, int position) {
        // Builds the same checklist as the multiselect case, but the search field is hidden and
        // gets no text watcher, so typing cannot filter this list.
        View childLayoutMultiSelect = View.inflate(getContext(), R.layout.item_type_multiselect, null);
        ((TextView) childLayoutMultiSelect.findViewById(R.id.listTitle)).setText(selectedType.getAttributes().get(0).getTitle());
        bSelectAllDevices = childLayoutMultiSelect.findViewById(R.id.selectAll_btn);
        bSelectAllDevices.setOnClickListener(this);
        bDeselectAllDevices = childLayoutMultiSelect.findViewById(R.id.deselectAll_btn);
        bDeselectAllDevices.setOnClickListener(this);
        etSearch = childLayoutMultiSelect.findViewById(R.id.multiselect_search_et);
        lvItems = childLayoutMultiSelect.findViewById(R.id.multiselect_lv);
        etSearch.setVisibility(View.GONE);
        mPresenter.generateCheckableItemList(position);
        mAdapter = new CheckboxListAdapter(getContext(), mPresenter.getCheckableItemList(position));
        mAdapter.notifyDataSetChanged();
        lvItems.setAdapter(mAdapter);
        lvItems.setOnItemClickListener(this);

        rlDataHolder.addView(childLayoutMultiSelect);
    }

    @Override
    public TypesContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void updateUi() {
        // Views are rebuilt only when a type is selected; position -1 or the name "-" counts as
        // unset and shows the generic error.
        if (mPresenter.getSelectedTypePosition() == -1 || mPresenter.getSelectedTypeName().equals("-")) {
            Log.e(TAG, "updateUi: mPresenter.getSelectedTypePosition() == null || mPresenter.getSelectedTypeName().equals(Default.UNSET_STRING)");
            onError(R.string.errorHappened);
        } else {
            initViews();
        }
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
    public void onClick(View viewClicked) {
        // Both buttons toggle the whole list through the presenter, then the current adapter
        // redraws; other ids are ignored.
        switch (viewClicked.getId()) {
            case R.id.deselectAll_btn:
                mPresenter.toggleCheckableItemList(false);
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.selectAll_btn:
                mPresenter.toggleCheckableItemList(true);
                mAdapter.notifyDataSetChanged();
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
        // Filters the current adapter's rows by the typed text.
        mAdapter.getFilter().filter(s);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int positionOnList = position;
        // The clicked item is taken from the adapter, so it is the row actually shown even when a
        // filter is active.
        CheckableItemDTO clickedItem = (CheckableItemDTO) parent.getAdapter().getItem(positionOnList);
        if (isFilterApplied()) {
            // With a filter the adapter position differs from the position in the full list.
            positionOnList = -1;
            // Example: full list ids [5, 7, 9] filtered to show only 9; adapter position 0 gives
            // id 9, found at index 2, so index 2 is toggled.
            for (int i = 0; i < mPresenter.getCheckableItemList(mPresenter.getSelectedTypePosition()).size(); i++) {
                CheckableItemDTO item = mPresenter.getCheckableItemList(mPresenter.getSelectedTypePosition()).get(i);
                if (item.getId() == clickedItem.getId()) {
                    positionOnList = i;
                    break;
                }
            }
        }
        // -1 remains only when a filtered item's id is not in the full list; then nothing is
        // toggled and an error is shown.
        if (positionOnList != -1) {
            CheckableItemDTO item = mPresenter.getCheckableItemList(mPresenter.getSelectedTypePosition()).get(positionOnList);
            // Flips the item's checked state, read from the presenter's full list rather than the
            // adapter row.
            mPresenter.toggleCheckableItem(positionOnList, !item.isChecked());
            mAdapter.notifyDataSetChanged();
        } else {
            Log.e(TAG, "onItemClick: position == null");
            onError(R.string.errorHappened);
        }
    }

    @Override
    public boolean isFilterApplied() {
        // Any non-empty search text counts as a filter; etSearch must already belong to a
        // checklist layout.
        return !etSearch.getText().toString().equals("");
    }

    @Override
    public void setTypes(ArrayList<Type> types) {
        if (types != null) {
            mPresenter.setTypes(types);
            // The adapter is built from the list the presenter returns for position -1, before any
            // type is chosen; initViews then binds the spinner to the new types.
            mAdapter = new CheckboxListAdapter(getContext(), mPresenter.getCheckableItemList(-1));
            mAdapter.notifyDataSetChanged();
            initViews();
        } else {
            Log.e(TAG, "setTypes: list == null");
        }
    }
}
