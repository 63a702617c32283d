/*
 * Builds a form for a new SMS template and, once title and message are both non-empty, posts them
 * with the saved api_key and current language. The layout is inflated and bound in onCreate before
 * the listeners use the fields. A successful reply with a body hands the new item back to the
 * caller as JSON under the "item" extra with RESULT_OK and closes the screen. HTTP errors, an
 * empty body or a failed request only show a toast.
 */
package com.lantedex.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.lantedex.android.api.API;
import com.lantedex.android.api.responses.AddUserSmsTemplateResult;
import com.lantedex.android.base.BaseActivity;
import com.lantedex.android.utils.DataSaver;
import com.lantedex.android.utils.LanguageHelper;
import com.smartlocalizav2.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InputSmsTemplateActivity extends BaseActivity {


    private static final String TAG = InputSmsTemplateActivity.class.getSimpleName();
    /**
     * Set by ButterKnife.bind via the generated binding, so these fields are usable only after
     * onCreate has bound them.
     */
    View back;
    EditText title;
    EditText message;
    View addNew;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_sms_template);
        // Binding needs the views that setContentView inflated, so this order cannot be swapped.
        ButterKnife.bind(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        addNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String templateTitle = title.getText().toString();
                final String templateMessage = message.getText().toString();
                // An exact-empty check: a title of spaces passes. When both fields are empty, only
                // the title message is shown, because this check returns first.
                if (templateTitle.equals("")) {
                    Toast.makeText(InputSmsTemplateActivity.this, R.string.titleFieldRequired, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (templateMessage.equals("")) {
                    Toast.makeText(InputSmsTemplateActivity.this, R.string.messageFieldRequired, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Asynchronous: enqueue returns immediately and the outcome comes back through
                // onResponse or onFailure. The cast fails with an exception if the stored api_key
                // is not a String.
                API.get(InputSmsTemplateActivity.this).addUserSmsTemplate(
                        (String) DataSaver.getInstance(InputSmsTemplateActivity.this).load("api_key"), LanguageHelper.getLanguage(InputSmsTemplateActivity.this),
                        templateTitle, templateMessage).enqueue(new Callback<AddUserSmsTemplateResult>() {
                    @Override
                    public void onResponse(Call<AddUserSmsTemplateResult> call, Response<AddUserSmsTemplateResult> response) {
                        Log.d(TAG, "onResponse: ");

                        // Only 2xx codes count as success. Others are logged with status and error
                        // body and shown as a generic error.
                        if (response.isSuccessful()) {
                            AddUserSmsTemplateResult result = response.body();
                            // A successful status with a missing body is handled like a failure,
                            // and nothing is returned to the caller.
                            if (result != null) {

                                Intent data = new Intent();
                                // Serialized with Gson into a String extra, so whoever reads
                                // "item" has to deserialize it with the same model.
                                data.putExtra("item", new Gson().toJson(result.item));


                                // setResult has to happen before finish for the caller to receive
                                // this data with RESULT_OK.
                                setResult(Activity.RESULT_OK, data);
                                finish();
                            } else {
                                Log.d(TAG, "onResponse: result=null");
                                Toast.makeText(InputSmsTemplateActivity.this, getString(R.string.errorHappened), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } else {
                            Log.e(TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
                            Toast.makeText(InputSmsTemplateActivity.this, getString(R.string.errorHappened), Toast.LENGTH_SHORT)
                                    .show();
                        }

                    }

                    @Override
                    public void onFailure(Call<AddUserSmsTemplateResult> call, Throwable t) {
                        Log.e(TAG, "onFailure: ");
                        Toast.makeText(InputSmsTemplateActivity.this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT)
                                .show();

                    }
                });


            }
        });
    }

}
