/*
 * Lets the user tick one or more devices and send them a typed or template-filled SMS command
 * through the API. Startup is a chain of three enqueued calls: setupDeviceAct stores the command
 * data in mData, then fetches GPRS templates, and only then fills the device dropdown, wires its
 * listeners and calls setTemplateSpinner, which loads SMS templates into the spinner. Device
 * checkboxes add and remove ids in sms_devices_ids, and the send button turns that list into an
 * array for sendSmsCommand. A network failure, an error status or an empty response body at any
 * load step shows an error and leaves the screen.
 */
package com.lantedex.android;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lantedex.android.api.API;
import com.lantedex.android.api.responses.GetUserGprsTemplatesResult;
import com.lantedex.android.api.responses.GetUserSmsTemplatesResult;
import com.lantedex.android.api.responses.SendCommandData;
import com.lantedex.android.base.BaseActivity;
import com.lantedex.android.custom.SameSelectionSpinner;
import com.lantedex.android.models.SendCommandDevice;
import com.lantedex.android.models.UserGprsTemplate;
import com.lantedex.android.models.UserSmsTemplate;
import com.lantedex.android.utils.DataSaver;
import com.lantedex.android.utils.LanguageHelper;
import com.smartlocalizav2.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SmsSendActivity extends BaseActivity {

    @BindView(R.id.imageView_back)
    View back;
    @BindView(R.id.imageView_send)
    View send;
    @BindView(R.id.autoCompleteTextView_devices_name)
    AutoCompleteTextView actvDeviceName;
    @BindView(R.id.sameSelectionSpinner_type)
    SameSelectionSpinner sssTemplate;
    @BindView(R.id.message_text)
    EditText messageEt;
    @BindView(R.id.sms_main_layout)
    RelativeLayout mainLayout;
    
    private static final String TAG = "SmsSendActivity";
    ArrayList<String> sms_devices_titles = new ArrayList<>();
    /**
     * Ids of devices the user has ticked, kept free of duplicates by the adapter's checkbox
     * listener; they are sent in this order.
     */
    ArrayList<Integer> sms_devices_ids = new ArrayList<>();
    UserGprsTemplate gprsSelectedTemplate;
    /**
     * Replaced by the server list in the GPRS callback, with a "no template" entry inserted at
     * index 0.
     */
    ArrayList<UserGprsTemplate> gprs_templates = new ArrayList<>();
    /**
     * Replaced in setTemplateSpinner by the server list, with a "no template" entry with an empty
     * message at index 0.
     */
    ArrayList<UserSmsTemplate> sms_templates = new ArrayList<>();
    /**
     * Loaded once, when the activity object is constructed, and passed as the key to every API
     * call in this class.
     */
    final String api_key = (String) DataSaver.getInstance(this).load("api_key");
    /**
     * Set by the first call in setupDeviceAct; the nested GPRS callback reads its devices_sms, and
     * the nesting guarantees it is set before that read.
     */
    SendCommandData mData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_send);
        // Must run before anything touches back, send or the other bound fields, which stay null
        // until binding.
        ButterKnife.bind(this);
        setupDeviceAct();
        back.setOnClickListener(v -> onBackPressed());

        // Only the message text is validated, so with no device ticked an empty id array is sent.
        send.setOnClickListener(v -> 
        {
          String deviceIdsText = TextUtils.join(",", this.sms_devices_ids);
          Integer[] deviceIds = convertIntegers(this.sms_devices_ids);
          // Only an exactly empty string is rejected, so whitespace-only text passes.
          if (this.messageEt.getText().toString().equals("")) {
            Toast.makeText(this, getString(R.string.message_is_empty), Toast.LENGTH_LONG).show();
            return;
          }
          Log.d("Devices info", deviceIdsText);
          Log.d("send_INFO", " Frequency: 1 unit: minute Message: " +  this.messageEt.getText().toString() + " Array: " + deviceIdsText);
          
          // Frequency and unit are fixed at 1 and "minute". The call is asynchronous, and Retrofit
          // delivers the callback on the main thread, so the callbacks can touch views directly.
          API.get(SmsSendActivity.this).sendSmsCommand(api_key, LanguageHelper.getUserLanguage(this), 1, "minute", this.messageEt.getText().toString(), deviceIds).enqueue(
                  new Callback<Void>() {
                      public void onResponse(Call<Void> call, Response<Void> response) {
                          Log.d(SmsSendActivity.TAG, "onResponse: ");

                          // Success finishes the activity; any other HTTP status logs the code and
                          // error body, shows the error and goes back.
                          if (response.isSuccessful()) {
                              showSnackbar(getString(R.string.smsCommandSent), mainLayout);
                              finish();
                          } else {
                              Log.d(SmsSendActivity.TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
                              Toast.makeText(SmsSendActivity.this, getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                              showSnackbar(getString(R.string.errorHappened), mainLayout);
                              onBackPressed();
                          }
                      }

                      // A transport failure keeps the screen and its ticked devices, so the user
                      // can press send again.
                      public void onFailure(Call<Void> call, Throwable t) {
                          Log.d(SmsSendActivity.TAG, "onFailure: ");
                          Toast.makeText(SmsSendActivity.this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
                          showSnackbar(getString(R.string.check_network_connection), mainLayout);
                      }
                  });
        });
    }

    /**
     * Starts the load chain; each request is enqueued inside the previous one's success path, so
     * every step sees the data stored by the one before.
     */
    private void setupDeviceAct() {
        API.get(this).getSendCommandData(api_key, LanguageHelper.getUserLanguage(this)).enqueue(new Callback<SendCommandData>() {

            public void onResponse(Call<SendCommandData> call, Response<SendCommandData> response) {

              Log.d(TAG, "onResponse: ");
              if (response.isSuccessful()) {
                  SendCommandData result = response.body();
                  if (result != null) {
                      SmsSendActivity.this.mData = result;

                      API.get(SmsSendActivity.this).getUserGprsTemplates(api_key, LanguageHelper.getUserLanguage(SmsSendActivity.this)).enqueue(
                              new Callback<GetUserGprsTemplatesResult>() {
                                  public void onResponse(Call<GetUserGprsTemplatesResult> call, Response<GetUserGprsTemplatesResult> response) {
                                      Log.d(TAG, "onResponse: ");

                                      if (response.isSuccessful()) {
                                      GetUserGprsTemplatesResult gprsResult = response.body();
                                          if (gprsResult != null) {
                                            // Inserting the placeholder at index 0 shifts every
                                            // server template up by one position.
                                            SmsSendActivity.this.gprs_templates = gprsResult.items.user_gprs_templates.data;
                                            UserGprsTemplate noTemplate = new UserGprsTemplate();
                                            noTemplate.title = getString(R.string.no_template);
                                            noTemplate.message = "";
                                            gprs_templates.add(0, noTemplate);
                                                SmsSendActivity.this.actvDeviceName.setAdapter(
                                                new DeviceAdapter(SmsSendActivity.this, android.R.layout.simple_list_item_1, mData.devices_sms));
                                                SmsSendActivity.this.setDeviceActListeners();
                                                // Spinner loading starts only after the devices are
                                                // ready, so the three requests run strictly one
                                                // after another.
                                                SmsSendActivity.this.setTemplateSpinner();
                                            return;
                                            }

                                        Log.d(TAG, "onResponse: result=null");
                                        Toast.makeText(SmsSendActivity.this, getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                                        onBackPressed();
                                      } else {
                                          Toast.makeText(SmsSendActivity.this, getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                                          onBackPressed();
                                      }
                                  }

                                  public void onFailure(Call<GetUserGprsTemplatesResult> call, Throwable t) {
                                      Log.e(TAG, "onFailure: ");
                                      Toast.makeText(SmsSendActivity.this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
                                      showSnackbar(getString(R.string.check_network_connection), mainLayout);
                                      onBackPressed();
                        }

                                  // Shows each SendCommandDevice as a checkbox labelled with its
                                  // value. The selection lives in sms_devices_ids rather than in
                                  // the rows, because getView inflates a fresh row on every call
                                  // and never reuses the recycled one.
                                  class DeviceAdapter extends ArrayAdapter<SendCommandDevice>
                                {
                                    DeviceAdapter(Context context, int resource, List<SendCommandDevice> devices) {
                                        super(context, resource, devices);
                                    }

                                    public View getView(int position, View convertView, ViewGroup parent) {
                                        convertView = SmsSendActivity.this.getLayoutInflater().inflate(R.layout.adapter_sendcommand_devices, null);
                                        SendCommandDevice sendCommandDevice = getItem(position);
                                        CheckBox checkBox = convertView.findViewById(R.id.device);
                                        checkBox.setText(sendCommandDevice.value);
                                        checkBox.setChecked(false);
                                        // Only react to user taps, not to the programmatic setChecked below
                                        checkBox.setOnCheckedChangeListener((button, isChecked) -> {
                                                    if (!button.isPressed()){
                                                        return;
                                                    }

                                                    if (!isChecked) {
                                                        // Walks backward so that removing index i doesn't
                                                        // shift entries still to be checked, and removes
                                                        // every copy of the id.
                                                        for (int i = sms_devices_ids.size() - 1; i >= 0; --i) {
                                                            if (sms_devices_ids.get(i).intValue() == sendCommandDevice.id) {
                                                                sms_devices_ids.remove(i);
                                                            }
                                                        }
                                                    } else {
                                                        // Ticking the same device twice adds its id only
                                                        // once; for example, ticking device 12 twice leaves
                                                        // a single 12 in the list.
                                                        if (!sms_devices_ids.contains(sendCommandDevice.id)) {
                                                            sms_devices_ids.add(sendCommandDevice.id);
                                                        }
                                                    }
                                                }
                                        );

                                        // Restores the tick on rows rebuilt after scrolling. The
                                        // listener is already attached, but it returns early
                                        // because this change doesn't come from a press.
                                        for (Integer integer : sms_devices_ids) {
                                            if (integer.intValue() == sendCommandDevice.id) {
                                                checkBox.setChecked(true);
                                            }
                                        }
                                        return convertView;
                                    }
                                }
                            });

            return;
        }
            Log.d(SmsSendActivity.TAG, "onResponse: result=null");
            Toast.makeText(SmsSendActivity.this, getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
            onBackPressed();
    } else {
            Log.e(TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
      // A 403 status gets its own permission message; every other status gets the generic error.
      if (response.code() == 403) {
          Toast.makeText(SmsSendActivity.this, R.string.dontHavePermission, Toast.LENGTH_SHORT).show();
      } else {
          Toast.makeText(SmsSendActivity.this, getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
      }
            onBackPressed();
    }
}

            // A network failure on the first call shows the error in both a toast and a snackbar,
            // then leaves the screen.
            public void onFailure(Call<SendCommandData> call, Throwable t) {
              Log.e(SmsSendActivity.TAG, "onFailure: ");
              Toast.makeText(SmsSendActivity.this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
              showSnackbar(getString(R.string.check_network_connection), mainLayout);
              onBackPressed();
      }
    });
    }

    /**
     * Copies the list into a boxed array in the same order; for example, [4, 9] gives {4, 9}. An
     * empty list gives an empty array, and a null element throws NullPointerException at intValue.
     */
    public static Integer[] convertIntegers(ArrayList<Integer> arrayList) {
        int size = arrayList.size();
        Integer[] arr = new Integer[size];
        for (int i = 0; i < size; i++) {
            arr[i] = (arrayList.get(i)).intValue();
        }
        return arr;
    }

    /**
     * Fetches SMS templates and fills the spinner with their titles; it is called only after the
     * device dropdown has been set up.
     */
    public void setTemplateSpinner() {
        API.get(this).getUserSmsTemplates(api_key, LanguageHelper.getUserLanguage(this)).enqueue(new Callback<GetUserSmsTemplatesResult>() {
            public void onResponse(Call<GetUserSmsTemplatesResult> call, Response<GetUserSmsTemplatesResult> response) {
              
              Log.d(TAG, "onResponse: ");

              if (response.isSuccessful()) {
                  GetUserSmsTemplatesResult result = response.body();
                  if (result != null) {
                      SmsSendActivity.this.sms_templates = result.items.user_sms_templates.data;
                      UserSmsTemplate noTemplate = new UserSmsTemplate();
                      noTemplate.title = getString(R.string.no_template);
                      noTemplate.message = "";
                      // The placeholder's empty message lets the user clear the message box by
                      // picking "no template".
                      sms_templates.add(0, noTemplate);
                    // Titles and templates are built in one pass, so spinner position i maps to
                    // shownTemplates entry i. For example, server templates [A, B] give position 0
                    // = no template, 1 = A and 2 = B.
                    final ArrayList<UserSmsTemplate> shownTemplates = new ArrayList<>();
                    ArrayList<String> titles = new ArrayList<>();
                      for (UserSmsTemplate userSmsTemplate : SmsSendActivity.this.sms_templates) {
                        shownTemplates.add(userSmsTemplate);
                        titles.add(userSmsTemplate.title);
                    }

                      SmsSendActivity.this.sssTemplate.setAdapter(new ArrayAdapter<String>(SmsSendActivity.this, R.layout.spinner_item, titles));
                      // The listener receives the same ordered list that produced the titles, so
                      // positions line up.
                      SmsSendActivity.this.setTemplateSpinnerListeners(shownTemplates);
                  return;
                }

              Log.d(TAG, "onResponse: result=null");
              Toast.makeText(SmsSendActivity.this, getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
              onBackPressed();
          } else {
              Toast.makeText(SmsSendActivity.this, getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
              onBackPressed();
          }
      }

            public void onFailure(Call<GetUserSmsTemplatesResult> call, Throwable t) {
              Log.e(SmsSendActivity.TAG, "onFailure: ");
              Toast.makeText(SmsSendActivity.this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
              showSnackbar(getString(R.string.check_network_connection), mainLayout);
              onBackPressed();
      }
    });
    }

    /**
     * Makes the device field behave as a tap-to-open list rather than a type-to-filter field.
     */
    public void setDeviceActListeners() {
        // Shows the full list on tap instead of waiting for typed characters.
        this.actvDeviceName.setOnClickListener(v -> actvDeviceName.showDropDown());
        this.actvDeviceName.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                actvDeviceName.showDropDown();
                return;
            }
            // Losing focus closes the list and hides the keyboard.
            actvDeviceName.dismissDropDown();
            ((InputMethodManager) SmsSendActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
        });
        this.actvDeviceName.setOnItemClickListener((parent, view, index, id) -> {
            // Clearing focus triggers the focus listener above, which dismisses the dropdown.
            actvDeviceName.clearFocus();
            ((InputMethodManager) SmsSendActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        });
    }

    public void setTemplateSpinnerListeners(final ArrayList<UserSmsTemplate> templates) {
        this.sssTemplate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterview, View view, int selected_item_index, long id) {
                // The message is overwritten only when the spinner item's text equals the template
                // title at the same index, which holds while the adapter and the list are built in
                // step. Picking the placeholder clears the message box.
                if (templates.get(selected_item_index).title.equals(adapterview.getItemAtPosition(selected_item_index).toString())) {
                    SmsSendActivity.this.messageEt.setText(templates.get(selected_item_index).message);
                }
            }

            public void onNothingSelected(AdapterView<?> adapterview) {
            }
        });
    }

    
}
