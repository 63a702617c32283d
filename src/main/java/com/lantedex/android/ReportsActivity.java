/*
 * Shows the user's reports in a list fetched from the API with the stored api_key and the current
 * language. refresh switches among the loading, list and no-data layouts; onCreate calls it, and
 * so does every onResume, so the list reloads whenever the screen returns to the front. The report
 * types from the last usable response are kept in the activity. The add button and each row read
 * them to label the row and to pass them as JSON to InputReportActivity. Each row can expand its
 * details, open the report for editing, or delete the report on the server and then drop it from
 * the list.
 */
package com.lantedex.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.lantedex.android.adapters.AwesomeAdapter;
import com.lantedex.android.api.API;
import com.lantedex.android.api.responses.GetReportsResult;
import com.lantedex.android.base.BaseActivity;
import com.lantedex.android.models.Report;
import com.lantedex.android.models.ReportType;
import com.lantedex.android.utils.DataSaver;
import com.lantedex.android.utils.LanguageHelper;
import com.smartlocalizav2.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportsActivity extends BaseActivity {
    private static final String TAG = "ReportsActivity";

    @BindView(R.id.imageView_back)
    View back;
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.loading_layout)
    View loading_layout;
    @BindView(R.id.nodata_layout)
    View nodata_layout;
    @BindView(R.id.addReport)
    View addReport;


    /**
     * Created once in onCreate and attached to the list view again on each successful load. Its
     * rows are replaced through setArray.
     */
    private AwesomeAdapter<Report> adapter;
    /**
     * Stays null until a response carries report data. An earlier value is kept when a later
     * response lacks that data.
     */
    private ArrayList<ReportType> types;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);
        ButterKnife.bind(this);

        addReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until a load succeeds there is no type list to send, so the tap does nothing.
                if(types==null)
                    return;
                Intent intent = new Intent(ReportsActivity.this, InputReportActivity.class);
                intent.putExtra("types", new Gson().toJson(types));
                startActivity(intent);
            }
        });
        // The adapter has to exist before refresh, because the response handler attaches it to the
        // list.
        adapter = new ReportAdapter(this);
        refresh();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        refresh();
    }

    /**
     * Every path through the callbacks below hides the loading layout. The list and no-data
     * layouts stay hidden unless a branch shows one of them.
     */
    private void refresh() {
        listview.setVisibility(View.GONE);
        nodata_layout.setVisibility(View.GONE);
        loading_layout.setVisibility(View.VISIBLE);

        // The request runs asynchronously, so the layouts stay in the loading state until one of
        // the callbacks runs.
        Call<GetReportsResult> call = API.get(this).getReports((String) DataSaver.getInstance(this).load("api_key"), LanguageHelper.getLanguage(ReportsActivity.this));
        call.enqueue(new Callback<GetReportsResult>() {
            @Override
            public void onResponse(Call<GetReportsResult> call, Response<GetReportsResult> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {
                    GetReportsResult result = response.body();
                    // A successful status with an empty body shows an error toast. Loading is
                    // hidden and neither the list nor the no-data layout appears.
                    if (result == null) {
                        Log.e(TAG, "onResponse: result=null");
                        loading_layout.setVisibility(View.GONE);
                        Toast.makeText(ReportsActivity.this, ReportsActivity.this.getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                    } else {
                        // If any level of items, reports or data is missing, the no-data layout is
                        // shown and the raw body is toasted as JSON. types is left unchanged.
                        if(result.items==null || result.items.reports==null || result.items.reports.data==null) {
                            loading_layout.setVisibility(View.GONE);
                            nodata_layout.setVisibility(View.VISIBLE);
                            if(response.body()!=null)
                                Toast.makeText(ReportsActivity.this, new Gson().toJson(response.body()),Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // types is set before the rows are supplied, so rows drawn from this data
                        // look up their labels in this response's types.
                        types = result.items.types;

                        listview.setAdapter(adapter);
                        adapter.setArray(result.items.reports.data);

                        loading_layout.setVisibility(View.GONE);
                        // An empty but present list, for example data of size 0, shows the no-data
                        // layout instead of the list.
                        if (result.items.reports.data.size() != 0) {
                            listview.setVisibility(View.VISIBLE);
                        } else {
                            nodata_layout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // A non-success status only logs and toasts. The screen is left with nothing
                    // but its header visible.
                    Log.d(TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
                    loading_layout.setVisibility(View.GONE);
                    Toast.makeText(ReportsActivity.this, ReportsActivity.this.getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetReportsResult> call, Throwable t) {
                Log.d(TAG, "onFailure: ");
                // Transport failures such as no network get a different message from the
                // server-error paths.
                loading_layout.setVisibility(View.GONE);
                Toast.makeText(ReportsActivity.this, ReportsActivity.this.getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Being an inner class, the adapter reads the activity's types, listview and nodata_layout
     * directly.
     */
    class ReportAdapter extends AwesomeAdapter<Report> {

        ReportAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled row views are reused as they are. Only new rows are inflated, with no
            // parent attached.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.adapter_report, null);
            }
            final Report report = getItem(position);

            ((TextView) convertView.findViewById(R.id.title)).setText(report.title);

            TextView type = convertView.findViewById(R.id.type);

            // types is non-null here because rows exist only after a load that set it.
            for (ReportType t : types) {
                // A report's type id is matched against each ReportType. If several entries share
                // the id, the last one wins.
                if (t.id == report.type) {
                    type.setText(t.title);
                }
            }

            ((TextView) convertView.findViewById(R.id.formatValue)).setText(report.format.toUpperCase());
            ((TextView) convertView.findViewById(R.id.devicesValue)).setText("" + report.devices.size());
            ((TextView) convertView.findViewById(R.id.geofencesValue)).setText("" + report.geofences.size());

            // The checks run in order and later ones overwrite earlier ones. daily=1, weekly=0
            // gives daily; daily=1, weekly=2 gives daily/weekly; 0 and 0 gives no.
            TextView schedule = convertView.findViewById(R.id.scheduleValue);
            if (report.daily > 0) {
                schedule.setText(R.string.daily);
            }
            if (report.weekly > 0) {
                schedule.setText(R.string.weekly);
            }
            if (report.daily > 0 && report.weekly > 0) {
                schedule.setText(getString(R.string.daily) + "/" + getString(R.string.weekly));
            }
            if (report.daily <= 0 && report.weekly <= 0) {
                schedule.setText(R.string.no);
            }

            // This listener replaces the one from an earlier use of this row view. It toggles the
            // details panel and swaps the icon to match.
            final ImageView button = convertView.findViewById(R.id.info);
            final View additionalLayout = convertView.findViewById(R.id.additionalLayout);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (additionalLayout.getVisibility() == View.VISIBLE) {
                        additionalLayout.setVisibility(View.GONE);
                        button.setImageResource(R.drawable.info_off);
                    } else {
                        additionalLayout.setVisibility(View.VISIBLE);
                        button.setImageResource(R.drawable.info_on);
                    }
                }
            });

            convertView.findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The edit screen gets both the report and the current type list as JSON
                    // strings.
                    Intent intent = new Intent(getContext(), InputReportActivity.class);
                    intent.putExtra("report", new Gson().toJson(report));
                    intent.putExtra("types", new Gson().toJson(types));
                    getContext().startActivity(intent);
                }
            });

            convertView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete is sent with this row's report id. The row stays in the list
                    // until the server answers.
                    Call<Void> call = API.get(ReportsActivity.this).deleteReport((String) DataSaver.getInstance(getContext()).load("api_key"), report.id, LanguageHelper.getLanguage(ReportsActivity.this));
                    call.enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            Log.d(TAG, "onResponse: ");
                            if (response.isSuccessful()) {
                                // The row is removed only after a successful response. When the
                                // last row goes, the empty list is swapped for the no-data layout.
                                remove(report);
                                if (getCount() == 0) {
                                    listview.setVisibility(View.GONE);
                                    nodata_layout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                Log.d(TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
                                Toast.makeText(ReportsActivity.this, getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            Log.d(TAG, "onFailure: ");
                            // A failed delete leaves the row in place and only shows the network
                            // message.
                            Toast.makeText(ReportsActivity.this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });

            return convertView;
        }
    }
}
