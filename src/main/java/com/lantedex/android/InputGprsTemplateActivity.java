/*
 * Collects a title and message for a new GPRS template and sends them to the server together with
 * the stored api_key and the current language. Views are bound in onCreate, and both click
 * listeners rely on those fields. When the server replies successfully with a body, the created
 * item is returned to the calling screen as a JSON string in the "item" extra with RESULT_OK, and
 * this screen closes. Every other outcome keeps the form open and shows a toast.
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
import com.lantedex.android.api.responses.AddUserGprsTemplateResult;
import com.lantedex.android.base.BaseActivity;
import com.lantedex.android.utils.DataSaver;
import com.lantedex.android.utils.LanguageHelper;
import com.smartlocalizav2.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InputGprsTemplateActivity extends BaseActivity {


    private static final String TAG = InputGprsTemplateActivity.class.getSimpleName();
    /**
     * These four fields are filled by ButterKnife.bind through the matching view binding, so they
     * are null until onCreate binds them.
     */
    View back;
    EditText title;
    EditText message;
    View addNew;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_gprs_template);
        // Must follow setContentView, because the binding looks up required ids in the inflated
        // layout and throws if any is missing.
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
                Log.d(TAG, "onClick: ");

                final String templateTitle = title.getText().toString();
                final String templateMessage = message.getText().toString();
                // Only an exactly empty string is rejected, so whitespace-only text is sent. Title
                // is checked first: with both fields empty, only the title toast appears.
                if (templateTitle.equals("")) {
                    Toast.makeText(InputGprsTemplateActivity.this, R.string.titleFieldRequired, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (templateMessage.equals("")) {
                    Toast.makeText(InputGprsTemplateActivity.this, R.string.messageFieldRequired, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The call is enqueued asynchronously, so onClick returns at once and the result
                // arrives later in one of the two callbacks. A stored api_key that is not a String
                // makes this cast throw.
                API.get(InputGprsTemplateActivity.this).addUserGprsTemplate(
                        (String) DataSaver.getInstance(InputGprsTemplateActivity.this).load("api_key"), LanguageHelper.getLanguage(InputGprsTemplateActivity.this),
                        templateTitle, templateMessage).enqueue(new Callback<AddUserGprsTemplateResult>() {
                    @Override
                    public void onResponse(Call<AddUserGprsTemplateResult> call, Response<AddUserGprsTemplateResult> response) {
                        Log.d(TAG, "onResponse: ");

                        // isSuccessful is true only for HTTP 2xx. Any other status goes to the
                        // else branch, which logs the code and error body.
                        if (response.isSuccessful()) {
                            AddUserGprsTemplateResult result = response.body();
                            // A 2xx reply with an empty body yields null here and is treated as an
                            // error rather than a result.
                            if (result != null) {

                                Intent data = new Intent();
                                // The item travels as a Gson JSON string rather than an object, so
                                // the receiver has to parse it back with Gson.
                                data.putExtra("item", new Gson().toJson(result.item));


                                // The result is set before finish so that the caller receives
                                // RESULT_OK together with this Intent.
                                setResult(Activity.RESULT_OK, data);
                                finish();
                            } else {
                                Log.d(TAG, "onResponse: result=null");
                                Toast.makeText(InputGprsTemplateActivity.this, getString(R.string.errorHappened), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } else {
                            Log.e(TAG, "onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
                            Toast.makeText(InputGprsTemplateActivity.this, getString(R.string.errorHappened), Toast.LENGTH_SHORT)
                                    .show();
                        }

                    }

                    @Override
                    public void onFailure(Call<AddUserGprsTemplateResult> call, Throwable t) {
                        Log.e(TAG, "onFailure: ");
                        Toast.makeText(InputGprsTemplateActivity.this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT)
                                .show();

                    }
                });


            }
        });
    }

}
