/*
 * Receives new Firebase Cloud Messaging tokens, saves each in the preference manager and reports
 * it to the server when the user has an API key. The server call runs asynchronously through
 * Retrofit. Errors only log and show a toast; they do not retry.
 */
package com.lantedex.android.utils;

import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.lantedex.android.api.API;
import com.lantedex.android.api.responses.RefreshFCMTokenResult;
import com.smartlocalizav2.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FirebaseInstanceIDService extends FirebaseMessagingService {

    private final String TAG = getClass().getSimpleName();
    MyPreferenceManager prefs = MainApplication.get().getPrefManager();

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        // The token is stored before the network call, so it is kept even if the upload fails.
        prefs.setFCMToken(token);
        Log.d(TAG, "Refreshed token");

        String apiKey = prefs.getAPIKey();
        if (apiKey != null) {
            // The request carries the stored API key, the language from LanguageHelper.getLanguage
            // and the new token. With country "BR", that language is "br".
            API.get(getBaseContext()).refreshFCMToken(apiKey, LanguageHelper.getLanguage(this), token).enqueue(new Callback<RefreshFCMTokenResult>() {
                @Override
                public void onResponse(Call<RefreshFCMTokenResult> call, Response<RefreshFCMTokenResult> response) {
                    Log.d(TAG, "onResponse: ");
                    if (response.isSuccessful()) {
                        RefreshFCMTokenResult result = response.body();
                        // A successful HTTP status with an empty body is still treated as an
                        // error.
                        if (result != null) {
                            Log.d(TAG, "Refresh token success:" + result);
                        } else {
                            Log.d(TAG, "onResponse: result=null");
                            Toast.makeText(FirebaseInstanceIDService.this, getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Log.e(TAG, "Refresh token fail: statusCode="+response.code()+", errorBody="+response.errorBody());
                        Toast.makeText(FirebaseInstanceIDService.this, getString(R.string.errorHappened), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<RefreshFCMTokenResult> call, Throwable t) {
                    Log.e(TAG, "onFailure: ");
                    Toast.makeText(FirebaseInstanceIDService.this, getString(R.string.check_network_connection), Toast.LENGTH_SHORT).show();
                }
            });
        }else prefs.setIsFCMTokenRefreshed(true);

    }
}
