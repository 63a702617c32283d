/*
 * Shows a form for adding a driver and sends it to the API. On create it binds the views, shows
 * the loading layout and fetches the user's devices in the background, merging all returned groups
 * into the device spinner before showing the form. The add button reads every field, requires a
 * spinner selection and an empty or valid email, then posts the driver. On success it hands the
 * created item back as JSON to the starting activity and closes. Both requests send the stored
 * "api_key" and the current language, and each failure path is reported with a toast.
 */
package com.lantedex.android;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.lantedex.android.api.API;
import com.lantedex.android.api.responses.AddUserDriverResult;
import com.lantedex.android.api.responses.GetDevicesItem;
import com.lantedex.android.base.BaseActivity;
import com.lantedex.android.models.Device;
import com.lantedex.android.utils.DataSaver;
import com.lantedex.android.utils.LanguageHelper;
import com.lantedex.android.utils.Utils;
import com.smartlocalizav2.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddDriverActivity extends BaseActivity {
    private static final String TAG = "AddDriverActivity";

    // Views are assigned by AddDriverActivity_ViewBinding
    View back;

    /**
     * These fields are package-private rather than private because the binding class in the same
     * package writes and clears them directly; making them private would break it.
     */
    EditText name;

    /**
     * Holds Device objects once the list loads; the selected item supplies the id sent with the
     * new driver.
     */
    Spinner devices;

    EditText rfid;

    EditText phone;

    EditText email;

    EditText description;

    View addDriver;

    View contentLayout;

    /**
     * Only a successful, non-null device response hides this and reveals contentLayout, so on any
     * error the loader stays up and the form stays hidden.
     */
    View loading_layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_driver);
        // Must run after setContentView: it finds AddDriverActivity_ViewBinding and looks the
        // views up in the layout just inflated, and every view field is null before this.
        ButterKnife.bind(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        loading_layout.setVisibility(View.VISIBLE);
        // Retrofit delivers these callbacks on the Android main thread, which is why they update
        // views directly.
        API.get(this).getDevices((String) DataSaver.getInstance(this).load("api_key"),
                LanguageHelper.getLanguage(this))
                .enqueue(new Callback<ArrayList<GetDevicesItem>>() {
                    @Override
                    public void onResponse(Call<ArrayList<GetDevicesItem>> call, Response<ArrayList<GetDevicesItem>> response) {
                        Log.d(TAG, "onResponse: ");
                        if (response.isSuccessful()) {
                            ArrayList<GetDevicesItem> result = response.body();
                            if (result != null) {
                                ArrayList<Device> devs = new ArrayList<>();
                                // Merges the groups in order: for example, groups holding 2 and 3
                                // devices give a spinner of 5 devices, the first group's 2 listed
                                // first.
                                for (GetDevicesItem item : result) {
                                    devs.addAll(item.items);
                                }
                                // ArrayAdapter labels each entry with the Device's toString()
                                // text, using the spinner_item layout.
                                devices.setAdapter(new ArrayAdapter(AddDriverActivity.this,
                                        R.layout.spinner_item, devs));
                                loading_layout.setVisibility(View.GONE);
                                contentLayout.setVisibility(View.VISIBLE);
                            } else {
                                Log.e(TAG, "onResponse: result=null");
                                Toast.makeText(AddDriverActivity.this, getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Log.d(TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
                            Toast.makeText(AddDriverActivity.this, getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Covers network or conversion failures; the form is never shown in this case.
                    @Override
                    public void onFailure(Call<ArrayList<GetDevicesItem>> call, Throwable t) {
                        Log.d(TAG, "onFailure: ");
                        Toast.makeText(AddDriverActivity.this, getString(R.string.check_network_connection),
                                Toast.LENGTH_SHORT).show();
                    }
                });

        addDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: ");

                String driverName = name.getText().toString();
                // If the device list came back empty the spinner has no selection: nothing is sent.
                if (devices.getSelectedItem() == null) {
                    Toast.makeText(AddDriverActivity.this, R.string.error_not_all_fields_entered, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The adapter above fills the spinner only with Device objects, so this cast
                // holds; only the id is taken from it.
                int deviceId = ((Device) devices.getSelectedItem()).id;
                String driverRfid = rfid.getText().toString();
                String driverPhone = phone.getText().toString();
                String driverEmail = email.getText().toString();
                String driverDescription = description.getText().toString();

                // An empty email skips validation, while any other text must pass
                // Utils.isValidEmail or no request is sent.
                if (driverEmail.equals("") || Utils.isValidEmail(driverEmail)) {
                    // Name, rfid, phone and description go out as typed, empty strings included;
                    // only the device selection and the email are checked first.
                    API.get(AddDriverActivity.this).addUserDriver((String) DataSaver.getInstance(AddDriverActivity.this)
                            .load("api_key"), LanguageHelper.getLanguage(AddDriverActivity.this),
                            driverName, deviceId, driverRfid, driverPhone, driverEmail, driverDescription)
                            .enqueue(new Callback<AddUserDriverResult>() {
                                @Override
                                public void onResponse(Call<AddUserDriverResult> call,
                                                       Response<AddUserDriverResult> response) {
                                    Log.d(TAG, "onResponse: ");
                                    if (response.isSuccessful()) {
                                        AddUserDriverResult result = response.body();
                                        // A successful status with no body counts as an error, and
                                        // the form stays open so it can be sent again.
                                        if (result != null) {
                                            Toast.makeText(AddDriverActivity.this,
                                                    R.string.userDriverAdded,
                                                    Toast.LENGTH_SHORT).show();
                                            // The new driver goes back as JSON in the "item" extra
                                            // with RESULT_OK. setResult must run before finish for
                                            // the caller to receive it.
                                            Intent resultIntent = new Intent();
                                            resultIntent.putExtra("item", new Gson().toJson(result.item));
                                            setResult(RESULT_OK, resultIntent);
                                            finish();
                                        } else {
                                            Log.d(TAG, "onResponse: result=null");
                                            Toast.makeText(AddDriverActivity.this,
                                                    getString(R.string.errorHappened),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Log.e(TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
                                        Toast.makeText(AddDriverActivity.this,
                                                getString(R.string.errorHappened),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFailure(Call<AddUserDriverResult> call, Throwable t) {
                                    Log.e(TAG, "onFailure: ");
                                    Toast.makeText(AddDriverActivity.this,
                                            getString(R.string.check_network_connection),
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                } else {
                    Toast.makeText(AddDriverActivity.this, R.string.invalidEmail, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
