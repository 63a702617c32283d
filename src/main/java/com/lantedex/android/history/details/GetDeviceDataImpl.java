/*
 * Fetches one device's history for a date and time range. The constructor fixes the parameters.
 * getHistoryResult builds a Retrofit call with the saved API key and the current language, logs
 * the request URL and enqueues it. It then hands either the response body or the error to the
 * listener.
 */
package com.lantedex.android.history.details;

import android.content.Context;
import android.util.Log;

import com.lantedex.android.api.API;
import com.lantedex.android.api.responses.GetHistoryResult;
import com.lantedex.android.utils.DataSaver;
import com.lantedex.android.utils.LanguageHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetDeviceDataImpl implements DetailContract.GetNoticeIntractor {

    private static final String TAG = "GetDeviceDataImpl";

    private Context mContext;
    private int deviceId;
    private String fromDate, toDate, fromTime, toTime;

    public GetDeviceDataImpl(Context context, int deviceId, String fromDate, String fromTime, String toDate, String toTime) {
        this.mContext = context;
        this.deviceId = deviceId;
        this.fromDate = fromDate;
        this.fromTime = fromTime;
        this.toDate = toDate;
        this.toTime = toTime;
    }

    @Override
    public void getHistoryResult(final OnFinishedListener onFinishedListener) {

        final Call<GetHistoryResult> task = API
                .get(mContext)
                .getHistory(
                        (String) DataSaver.getInstance(mContext).load("api_key"),
                        LanguageHelper.getLanguage(mContext), deviceId, fromDate, fromTime, toDate, toTime, false
                );

        // Logs the full request URL, including its query parameters.
        Log.wtf("URL Called", "" + task.request().url());

        task.enqueue(new Callback<GetHistoryResult>() {
            @Override
            public void onResponse(Call<GetHistoryResult> call, Response<GetHistoryResult> response) {
                // The body is null for non-2xx responses, so HTTP errors reach onFinished as null,
                // not onFailure.
                onFinishedListener.onFinished(response.body());
                Log.d(TAG, "GetHistoryResult onResponse: statusCode=" + response.code() + ", errorBody=" + response.errorBody());
            }

            @Override
            public void onFailure(Call<GetHistoryResult> call, Throwable t) {
                // Reached for network or conversion errors, when no response could be used.
                onFinishedListener.onFailure(t);
            }
        });
    }
}
