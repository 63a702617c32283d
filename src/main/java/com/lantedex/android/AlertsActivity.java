/*
 * Fetches the alerts over the API each time the screen resumes, using the saved api_key and the
 * current language. It then shows one of three panels: loading, the list or the no-data message.
 * Add opens the editor with no id, while a tap passes the tapped alert's id. Retrofit runs the
 * callbacks on the main thread, so they update the views directly.
 */
package com.lantedex.android;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.lantedex.android.api.API;
import com.lantedex.android.api.responses.GetAlertsResult;
import com.lantedex.android.base.BaseActivity;
import com.lantedex.android.tools.alert_data.AlertsNavigationActivity;
import com.lantedex.android.utils.DataSaver;
import com.lantedex.android.utils.LanguageHelper;
import com.smartlocalizav2.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the account's alerts. Add opens the alert editor for a new alert, a tap opens it for that
 * alert; the list reloads whenever this screen comes back (the editor sets no result).
 */
public class AlertsActivity extends BaseActivity {
    private static final String TAG = "AlertsActivity";

    View back;
    View addAlert;
    ListView list;
    View content_layout;
    View loading_layout;
    View nodata_layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alerts);
        ButterKnife.bind(this);

        back.setOnClickListener(v -> finish());
        addAlert.setOnClickListener(v -> startActivity(new Intent(this, AlertsNavigationActivity.class)));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The adapter holds the Alert objects themselves, so getItemAtPosition returns the
            // Alert whose id is passed on.
            GetAlertsResult.Alert alert = (GetAlertsResult.Alert) parent.getItemAtPosition(position);
            Intent intent = new Intent(this, AlertsNavigationActivity.class);
            intent.putExtra(AlertsNavigationActivity.EXTRA_ALERT_ID, alert.id);
            startActivity(intent);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume follows onCreate, so this call also covers the first showing, not only
        // returning from the editor.
        refresh();
    }

    private void refresh() {
        // Only loading is visible while the request runs; exactly one of the other two panels is
        // shown when it succeeds.
        content_layout.setVisibility(View.GONE);
        nodata_layout.setVisibility(View.GONE);
        loading_layout.setVisibility(View.VISIBLE);

        API.getAlertsApi(this).getAlerts((String) DataSaver.getInstance(this).load("api_key"), LanguageHelper.getLanguage(this))
                .enqueue(new Callback<GetAlertsResult>() {
                    @Override
                    public void onResponse(Call<GetAlertsResult> call, Response<GetAlertsResult> response) {
                        loading_layout.setVisibility(View.GONE);
                        GetAlertsResult result = response.body();
                        // A non-2xx code, an empty body or a missing alerts list all count as an
                        // error. Loading is hidden, a toast shows, and the list and no-data panels
                        // stay hidden.
                        if (!response.isSuccessful() || result == null || result.items == null || result.items.alerts == null) {
                            Log.e(TAG, "onResponse: statusCode=" + response.code());
                            Toast.makeText(AlertsActivity.this, R.string.errorHappened, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // ArrayAdapter shows each alert's toString() in the type_item view of an
                        // item_device row.
                        list.setAdapter(new ArrayAdapter<>(AlertsActivity.this, R.layout.item_device, R.id.type_item, result.items.alerts));
                        // An empty result shows the no-data panel instead of the list.
                        if (result.items.alerts.isEmpty()) {
                            nodata_layout.setVisibility(View.VISIBLE);
                        } else {
                            content_layout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(Call<GetAlertsResult> call, Throwable t) {
                        // Network and response-parsing failures land here. They show a connection
                        // toast and leave every panel hidden until the next resume.
                        Log.e(TAG, "onFailure: " + t.getMessage());
                        loading_layout.setVisibility(View.GONE);
                        Toast.makeText(AlertsActivity.this, R.string.check_network_connection, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
