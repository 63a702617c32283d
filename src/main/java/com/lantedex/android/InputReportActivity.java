/*
 * Builds an add-or-edit form for one report and saves it through the API. onCreate parses the
 * types and the optional report from intent extras, then requests devices and, only after they
 * arrive, geofences. Only when both lists are in is ReportFormAdapter attached and the list shown.
 * Child clicks change the shared report object in place and refresh the adapter, which reads that
 * same object to tick its rows. Saving takes the title from the single title EditText and finishes
 * the activity only on a successful response.
 */
package com.lantedex.android;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lantedex.android.api.API;
import com.lantedex.android.api.responses.GetDevicesItem;
import com.lantedex.android.api.responses.GetGeofencesResult;
import com.lantedex.android.base.BaseActivity;
import com.lantedex.android.models.Device;
import com.lantedex.android.models.Geofence;
import com.lantedex.android.models.Report;
import com.lantedex.android.models.ReportType;
import com.lantedex.android.utils.DataSaver;
import com.lantedex.android.utils.LanguageHelper;
import com.smartlocalizav2.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adds a report, or edits the one given as JSON in the "report" extra, with the report types given
 * as JSON in the "types" extra (both sent by ReportsActivity). The form is an expandable list of
 * title, type, format, devices, geofences and schedule; save sends the report through the API and
 * closes the screen, so that ReportsActivity reloads its list when it resumes.
 */
public class InputReportActivity extends BaseActivity {
    private static final String TAG = "InputReportActivity";
    /**
     * A child's position in the format group indexes this array; FORMATS[0], html, is the default
     * for a new report.
     */
    private static final String[] FORMATS = {"html", "pdf", "xls"};
    /**
     * Group positions must match the order of ReportFormAdapter.groups, since the adapter and the
     * click listener both switch on these numbers.
     */
    private static final int GROUP_TITLE = 0, GROUP_TYPE = 1, GROUP_FORMAT = 2, GROUP_DEVICES = 3, GROUP_GEOFENCES = 4, GROUP_SCHEDULE = 5;

    // Views are assigned by InputReportActivity_ViewBinding
    View back;
    TextView actionbar_title;
    View save_report;
    ExpandableListView expandable_list;
    View loading_layout;

    /**
     * The one object the form edits: the click listener writes it and the adapter reads it, so
     * each refresh shows its current state.
     */
    private Report report;
    /**
     * True when a "report" extra was given; it decides whether save sends the report's id.
     */
    private boolean editing;
    private ArrayList<ReportType> types;
    /**
     * Holds the devices of every group the API returns, flattened into one list in response order.
     */
    private ArrayList<Device> devices = new ArrayList<>();
    /**
     * Replaced as a whole by the list in the geofence response.
     */
    private ArrayList<Geofence> geofences = new ArrayList<>();
    private EditText titleEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_report);
        ButterKnife.bind(this);

        Gson gson = new Gson();
        // The "types" extra is a precondition, since types is used below without a null check.
        types = gson.fromJson(getIntent().getStringExtra("types"), new TypeToken<ArrayList<ReportType>>() {}.getType());
        editing = getIntent().hasExtra("report");
        if (editing) {
            report = gson.fromJson(getIntent().getStringExtra("report"), Report.class);
            actionbar_title.setText(R.string.report_edit);
        } else {
            report = new Report();
            // With no types, report.type is left at the new Report's own value.
            if (!types.isEmpty()) {
                report.type = types.get(0).id;
            }
            report.format = FORMATS[0];
            // Empty lists, not null, because the click listener and isChecked call remove, add and
            // contains on them.
            report.devices = new ArrayList<>();
            report.geofences = new ArrayList<>();
            actionbar_title.setText(R.string.report_add);
        }
        // The title row is one view kept for the whole screen, so its text survives list recycling.
        titleEdit = (EditText) getLayoutInflater().inflate(R.layout.adapter_report_title, expandable_list, false);
        titleEdit.setText(report.title);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves without saving; nothing is sent to the server.
                onBackPressed();
            }
        });

        // Created now but attached only in loadGeofences, once both lists are filled.
        final ReportFormAdapter adapter = new ReportFormAdapter();
        expandable_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int group, int child, long id) {
                if (group == GROUP_TYPE) {
                    report.type = types.get(child).id;
                } else if (group == GROUP_FORMAT) {
                    report.format = FORMATS[child];
                } else if (group == GROUP_DEVICES) {
                    // Boxed as Integer so that remove(Object) removes the id value rather than the
                    // index. For example, id 7 in [3, 7] is removed, giving [3], where remove(int
                    // 7) would be out of range.
                    Integer device = devices.get(child).id;
                    // remove returns false when the id was not selected, so one tap toggles it: an
                    // absent id is added and a present one is dropped.
                    if (!report.devices.remove(device)) {
                        report.devices.add(device);
                    }
                } else if (group == GROUP_GEOFENCES) {
                    Integer geofence = geofences.get(child).id;
                    if (!report.geofences.remove(geofence)) {
                        report.geofences.add(geofence);
                    }
                } else if (group == GROUP_SCHEDULE && child == 0) {
                    // Toggles between 0 and 1; any positive value counts as on, so a stored 3
                    // becomes 0.
                    report.daily = report.daily > 0 ? 0 : 1;
                } else if (group == GROUP_SCHEDULE) {
                    report.weekly = report.weekly > 0 ? 0 : 1;
                }
                // Redraws the ticks from the updated report; returning true marks the click as
                // handled.
                adapter.notifyDataSetChanged();
                return true;
            }
        });

        // The form shows once the devices and the geofences to choose from have come.
        loading_layout.setVisibility(View.VISIBLE);
        // Retrofit delivers this callback on Android's main thread, so the views can be changed
        // inside it.
        API.get(this).getDevices((String) DataSaver.getInstance(this).load("api_key"), LanguageHelper.getLanguage(this))
                .enqueue(new Callback<ArrayList<GetDevicesItem>>() {
                    @Override
                    public void onResponse(Call<ArrayList<GetDevicesItem>> call, Response<ArrayList<GetDevicesItem>> response) {
                        Log.d(TAG, "onResponse: ");
                        if (response.isSuccessful() && response.body() != null) {
                            for (GetDevicesItem item : response.body()) {
                                // Each response item is a group with its own item list; all groups
                                // are concatenated into devices.
                                devices.addAll(item.items);
                            }
                            // Geofences are requested only after devices succeed; on a device
                            // error the loading view stays shown and no adapter is attached.
                            loadGeofences(adapter);
                        } else {
                            Log.d(TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
                            Toast.makeText(InputReportActivity.this, getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<GetDevicesItem>> call, Throwable t) {
                        Log.d(TAG, "onFailure: ");
                        Toast.makeText(InputReportActivity.this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
                    }
                });

        save_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title is read from the EditText and not from report.title, which typing does
                // not update.
                String title = titleEdit.getText().toString();
                // Only an empty string is refused; a title of spaces is sent as it is.
                if (title.equals("")) {
                    Toast.makeText(InputReportActivity.this, R.string.titleFieldRequired, Toast.LENGTH_SHORT).show();
                    return;
                }
                // No id adds a new report; the edited report's id saves over it.
                API.get(InputReportActivity.this).saveReport((String) DataSaver.getInstance(InputReportActivity.this).load("api_key"),
                        LanguageHelper.getLanguage(InputReportActivity.this), editing ? report.id : null, title,
                        report.type, report.format, report.devices, report.geofences, report.daily, report.weekly)
                        .enqueue(new Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {
                                Log.d(TAG, "onResponse: ");
                                if (response.isSuccessful()) {
                                    // The screen closes only on success; on an error it stays open
                                    // with the form's entries kept.
                                    finish();
                                } else {
                                    Log.d(TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
                                    Toast.makeText(InputReportActivity.this, getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<Void> call, Throwable t) {
                                Log.d(TAG, "onFailure: ");
                                Toast.makeText(InputReportActivity.this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
    }

    /**
     * Second loading step: it fetches geofences, then attaches the adapter and swaps the loading
     * view for the list. The adapter reads the activity's devices and geofences fields, so it sees
     * whatever lists those fields hold when it draws.
     */
    private void loadGeofences(final ReportFormAdapter adapter) {
        API.get(this).getGeofences((String) DataSaver.getInstance(this).load("api_key"), LanguageHelper.getLanguage(this))
                .enqueue(new Callback<GetGeofencesResult>() {
                    @Override
                    public void onResponse(Call<GetGeofencesResult> call, Response<GetGeofencesResult> response) {
                        Log.d(TAG, "onResponse: ");
                        if (response.isSuccessful() && response.body() != null) {
                            // Replaces the empty list instead of adding to it; the adapter reads
                            // the field, so it picks up this list.
                            geofences = response.body().items.geofences;
                            // Attaching only now keeps the adapter from counting children of lists
                            // that are still loading.
                            expandable_list.setAdapter(adapter);
                            // Opening the title group shows the title field first; the other
                            // groups start collapsed.
                            expandable_list.expandGroup(GROUP_TITLE);
                            loading_layout.setVisibility(View.GONE);
                            expandable_list.setVisibility(View.VISIBLE);
                        } else {
                            Log.d(TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
                            Toast.makeText(InputReportActivity.this, getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<GetGeofencesResult> call, Throwable t) {
                        Log.d(TAG, "onFailure: ");
                        Toast.makeText(InputReportActivity.this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The form's groups; the title group's one child is the title field, the other children are
     * choices shown ticked when they are the report's.
     */
    class ReportFormAdapter extends BaseExpandableListAdapter {

        /**
         * String resources of the group headers, in GROUP_* order; their count is the group count.
         */
        private final int[] groups = {R.string.forms_title, R.string.report_type, R.string.report_format,
                R.string.report_devices, R.string.report_geofences, R.string.report_schedule};

        @Override
        public int getGroupCount() {
            return groups.length;
        }

        @Override
        public int getChildrenCount(int group) {
            switch (group) {
                // Type, format, device and geofence groups are sized by their lists. Schedule has
                // its fixed daily and weekly rows, and the title group falls to the default of one
                // child.
                case GROUP_TYPE: return types.size();
                case GROUP_FORMAT: return FORMATS.length;
                case GROUP_DEVICES: return devices.size();
                case GROUP_GEOFENCES: return geofences.size();
                case GROUP_SCHEDULE: return 2;
                default: return 1;
            }
        }

        @Override
        public Object getGroup(int group) {
            return getString(groups[group]);
        }

        @Override
        public Object getChild(int group, int child) {
            switch (group) {
                case GROUP_TYPE: return types.get(child).title;
                // Stored in lower case and shown in upper case, so "pdf" shows as PDF.
                case GROUP_FORMAT: return FORMATS[child].toUpperCase();
                case GROUP_DEVICES: return devices.get(child).name;
                case GROUP_GEOFENCES: return geofences.get(child).name;
                case GROUP_SCHEDULE: return getString(child == 0 ? R.string.daily : R.string.weekly);
                // Only the title group reaches this case, and getChildView returns titleEdit for
                // it without reading this value.
                default: return report.title;
            }
        }

        /**
         * Type and format are ticked when the row matches the report's one value. Devices and
         * geofences are ticked when their id is in the report's list. A schedule row is ticked
         * when its value is above 0.
         */
        private boolean isChecked(int group, int child) {
            switch (group) {
                case GROUP_TYPE: return types.get(child).id == report.type;
                case GROUP_FORMAT: return FORMATS[child].equals(report.format);
                case GROUP_DEVICES: return report.devices.contains(devices.get(child).id);
                case GROUP_GEOFENCES: return report.geofences.contains(geofences.get(child).id);
                case GROUP_SCHEDULE: return (child == 0 ? report.daily : report.weekly) > 0;
                default: return false;
            }
        }

        @Override
        public long getGroupId(int group) {
            return group;
        }

        @Override
        public long getChildId(int group, int child) {
            return child;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are positions, which shift when lists change, so they are not stable.
            return false;
        }

        @Override
        public View getGroupView(int group, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
            }
            ((TextView) convertView).setText((String) getGroup(group));
            return convertView;
        }

        @Override
        public int getChildTypeCount() {
            // Two child types keep recycling apart, so the title EditText is never handed back as
            // convertView for a choice row, where the CheckedTextView cast would fail.
            return 2;
        }

        @Override
        public int getChildType(int group, int child) {
            return group == GROUP_TITLE ? 0 : 1;
        }

        @Override
        public View getChildView(int group, int child, boolean isLastChild, View convertView, ViewGroup parent) {
            if (group == GROUP_TITLE) {
                // Returns the same view each time and ignores convertView, so typed text stays in
                // one place.
                return titleEdit;
            }
            if (convertView == null) {
                // The platform's multiple-choice row is a CheckedTextView, which the cast below
                // relies on.
                convertView = getLayoutInflater().inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
            }
            CheckedTextView choice = (CheckedTextView) convertView;
            choice.setText((String) getChild(group, child));
            choice.setChecked(isChecked(group, child));
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int group, int child) {
            // The title row is not selectable, so taps on it go to the EditText and not to the
            // child click listener.
            return group != GROUP_TITLE;
        }
    }
}
