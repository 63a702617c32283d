/*
 * Fetches the signed-in user's data once in onCreate and shows it in an expandable list with one
 * group. The group is labelled with the account name and has four children: e-mail, plan, device
 * usage and expiration date. Each row is a two-key map that SimpleExpandableListAdapter writes
 * into two text views. The loading view is hidden on every outcome; on an error only a toast shows
 * and the list stays empty.
 */
package com.lantedex.android;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.lantedex.android.api.API;
import com.lantedex.android.api.responses.GetUserDataResult;
import com.lantedex.android.base.BaseActivity;
import com.lantedex.android.utils.DataSaver;
import com.lantedex.android.utils.LanguageHelper;
import com.smartlocalizav2.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The dashboard's "My account": the signed-in account's details as one expandable group.
 */
public class MyAccountActivity extends BaseActivity {
    private static final String TAG = MyAccountActivity.class.getSimpleName();

    View back;
    ExpandableListView expandable_list;
    View loading_layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        ButterKnife.bind(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        API.get(this).getUserData((String) DataSaver.getInstance(this).load("api_key"), LanguageHelper.getLanguage(this))
                .enqueue(new Callback<GetUserDataResult>() {
                    @Override
                    public void onResponse(Call<GetUserDataResult> call, Response<GetUserDataResult> response) {
                        // Hidden before the checks so that an error does not leave the loading
                        // view on screen.
                        loading_layout.setVisibility(View.GONE);
                        GetUserDataResult result = response.body();
                        // A success code with a missing body or item also counts as an error.
                        if (!response.isSuccessful() || result == null || result.item == null) {
                            Log.e(TAG, "onResponse: statusCode=" + response.code());
                            Toast.makeText(MyAccountActivity.this, R.string.errorHappened, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        show(result.item);
                    }

                    @Override
                    public void onFailure(Call<GetUserDataResult> call, Throwable t) {
                        Log.e(TAG, "onFailure: ", t);
                        loading_layout.setVisibility(View.GONE);
                        Toast.makeText(MyAccountActivity.this, R.string.check_network_connection, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void show(GetUserDataResult.Item item) {
        List<Map<String, String>> groups = new ArrayList<>();
        // The group's first line is the details heading and its second line is the user's name.
        groups.add(row(getString(R.string.my_account_details), item.name));
        List<Map<String, String>> rows = new ArrayList<>();
        rows.add(row(getString(R.string.my_account_email), item.email));
        rows.add(row(getString(R.string.my_account_plan), item.plan));
        // Shown as usage over limit: 3 and 10 give "3 / 10".
        rows.add(row(getString(R.string.my_account_devices), item.devices_count + " / " + item.devices_limit));
        rows.add(row(getString(R.string.my_account_expiration_date), item.expiration_date));
        // children holds one child list per group, in the same order as groups.
        List<List<Map<String, String>>> children = new ArrayList<>();
        children.add(rows);

        // Groups and children share these keys and text ids: label goes to text1 and value to
        // text2 of the two-line platform layouts.
        String[] from = {"label", "value"};
        int[] to = {android.R.id.text1, android.R.id.text2};
        expandable_list.setAdapter(new SimpleExpandableListAdapter(this,
                groups, android.R.layout.simple_expandable_list_item_2, from, to,
                children, android.R.layout.simple_list_item_2, from, to));
        // Expanded at once, since the only group would otherwise hide all the details.
        expandable_list.expandGroup(0);
    }

    /**
     * Builds one row under the same keys that from names, so the adapter finds both values.
     */
    private static Map<String, String> row(String label, String value) {
        Map<String, String> row = new HashMap<>();
        row.put("label", label);
        row.put("value", value);
        return row;
    }
}
