/*
 * Loads the user's device groups from the API for the history search screen. getDeviceArrayList
 * builds the request from the saved API key and the current language, queues it, and passes the
 * outcome to the listener: the parsed list on any HTTP response, or the Throwable on a transport
 * failure.
 */
package com.lantedex.android.history.search;

import android.content.Context;
import android.util.Log;

import com.lantedex.android.api.API;
import com.lantedex.android.api.responses.GetDevicesItem;
import com.lantedex.android.utils.DataSaver;
import com.lantedex.android.utils.LanguageHelper;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetDeviceIntractorImpl implements HistorySearchContract.GetNoticeIntractor {
    private static final String TAG = "GetDeviceIntractorImpl";

    private Context mContext;

    public GetDeviceIntractorImpl(Context context){
        mContext = context;
    }

    @Override
    public void getDeviceArrayList(final OnFinishedListener onFinishedListener) {

        // The stored "api_key" value is sent as the apiKey argument; the cast assumes it was saved
        // as a String.
        String apiKey = (String) DataSaver.getInstance(mContext).load("api_key");
        Call<ArrayList<GetDevicesItem>> call =
                API.get(mContext).getDevices(apiKey, LanguageHelper.getLanguage(mContext));

        Log.wtf("URL Called", call.request().url() + "");

        // enqueue runs the request off the calling thread, and on Android Retrofit delivers both
        // callbacks on the main thread, so the listener may touch views.
        call.enqueue(new Callback<ArrayList<GetDevicesItem>>() {
            @Override
            public void onResponse(Call<ArrayList<GetDevicesItem>> call, Response<ArrayList<GetDevicesItem>> response) {
                // For a non-2xx status Retrofit leaves body() null and puts the payload in
                // errorBody(), so the listener gets null here and treats it as an error.
                onFinishedListener.onFinished(response.body());
                Log.d(TAG, "ArrayList<GetDevicesItem> onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
            }

            @Override
            public void onFailure(Call<ArrayList<GetDevicesItem>> call, Throwable t) {
                onFinishedListener.onFailure(t);
            }
        });



    }
}
