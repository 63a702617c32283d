/*
 * Builds Retrofit clients for the tracking server and declares its endpoints as two interfaces,
 * one for general calls and one for alerts. get and getAlertsApi both go through retrofit, which
 * reads the stored server address, caches one Retrofit instance for that address and rebuilds it
 * when the address changes. GET endpoints send their arguments as URL parameters and POST
 * endpoints send them as form fields. Each method returns an unstarted Call that the caller must
 * enqueue or execute.
 */
package com.lantedex.android.api;

import android.content.Context;
import android.gpswox.com.gpswoxclientv3.models.tasks.TaskData;
import android.gpswox.com.gpswoxclientv3.models.tasks.responses.GetTaskPrioritiesResponse;
import android.gpswox.com.gpswoxclientv3.models.tasks.responses.GetTaskStatusesResponse;
import android.gpswox.com.gpswoxclientv3.models.tasks.responses.GetTasksResponse;
import android.os.Handler;
import android.os.Looper;

import com.lantedex.android.api.responses.AddUserDriverResult;
import com.lantedex.android.api.responses.AddUserGprsTemplateResult;
import com.lantedex.android.api.responses.AddUserSmsTemplateResult;
import com.lantedex.android.api.responses.GetAlertsResult;
import com.lantedex.android.api.responses.DeviceStopTimeResult;
import com.lantedex.android.api.responses.GetDevicesItem;
import com.lantedex.android.api.responses.GetDevicesLatestResponse;
import com.lantedex.android.api.responses.GetEventsResult;
import com.lantedex.android.api.responses.GetGeofencesResult;
import com.lantedex.android.api.responses.GetHistoryResult;
import com.lantedex.android.api.responses.GetReportsResult;
import com.lantedex.android.api.responses.GetUserDataResult;
import com.lantedex.android.api.responses.GetUserGprsTemplatesResult;
import com.lantedex.android.api.responses.GetUserSmsTemplatesResult;
import com.lantedex.android.api.responses.LoginResult;
import com.lantedex.android.api.responses.RefreshFCMTokenResult;
import com.lantedex.android.api.responses.SendCommandData;
import com.lantedex.android.models.DeviceCommand;
import com.lantedex.android.tools.alert_data.model.add_alert.AlertsDataItem;
import com.lantedex.android.tools.alert_data.model.edit_alert.EditAlertDataResult;
import com.lantedex.android.tools.alert_data.notifications.model.AddAlertResult;
import com.lantedex.android.tools.alert_data.types.model.GetCustomEventsByDeviceResult;
import com.lantedex.android.utils.DataSaver;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The tracking server's API. The base URL is the server picked at login (DataSaver "server_base");
 * every call but login and getGeoAddress carries the user's key as user_api_hash. Callbacks run on
 * the main thread.
 */
public class API {

    /**
     * The normalized base URL that the cached sRetrofit was built with; each call compares against
     * it to decide whether to rebuild.
     */
    private static String sBaseUrl;
    /**
     * Shared by every caller in the process; it is replaced, not modified, when the address
     * changes.
     */
    private static Retrofit sRetrofit;

    public static ApiInterface get(Context context) {
        // A new proxy is made on each call from the current Retrofit, so a caller that keeps an
        // old proxy keeps talking to the old server.
        return retrofit(context).create(ApiInterface.class);
    }

    public static AlertsApiInterface getAlertsApi(Context context) {
        return retrofit(context).create(AlertsApiInterface.class);
    }

    /**
     * Synchronized so that two threads cannot both see a stale cache and each build an instance
     * while reading and writing the two static fields.
     */
    private static synchronized Retrofit retrofit(Context context) {
        String baseUrl = (String) DataSaver.getInstance(context).load("server_base");
        // Retrofit rejects a base URL whose path does not end in "/", and endpoint names resolve
        // relative to it. A stored value ending in /api becomes /api/, so "login" resolves to
        // /api/login instead of replacing the api segment.
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }
        // Rebuilds on first use or when the stored address differs from the cached one; an
        // unchanged address reuses the instance.
        if (sRetrofit == null || !baseUrl.equals(sBaseUrl)) {
            // Callbacks are posted to this handler, so onResponse and onFailure may touch views
            // directly but must not block.
            Handler handler = new Handler(Looper.getMainLooper());
            // Gson converts each response body to the method's declared type; a Call<Void>
            // discards the body.
            sRetrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .callbackExecutor(handler::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            // Stored after the build so the next call compares against the address just used.
            sBaseUrl = baseUrl;
        }
        return sRetrofit;
    }

    public interface ApiInterface {

        /**
         * Credentials go as form fields in the POST body, not in the URL.
         */
        @FormUrlEncoded
        @POST("login")
        Call<LoginResult> login(@Field("email") String email, @Field("password") String password);

        /**
         * Like every keyed call here, the key and lang are passed in on each call; this class
         * stores no credentials.
         */
        @GET("get_user_data")
        Call<GetUserDataResult> getUserData(@Query("user_api_hash") String key, @Query("lang") String lang);

        @GET("get_devices")
        Call<ArrayList<GetDevicesItem>> getDevices(@Query("user_api_hash") String key, @Query("lang") String lang);

        @GET("get_devices_latest")
        Call<GetDevicesLatestResponse> getDevicesLatest(@Query("user_api_hash") String key, @Query("lang") String lang,
                                                        @Query("time") long time);

        /**
         * Single-device form. The id is still sent under the name id[], and active is sent as the
         * text true or false.
         */
        @FormUrlEncoded
        @POST("change_active_device")
        Call<Void> changeActiveDevice(@Field("user_api_hash") String key, @Field("lang") String lang,
                                      @Field("id[]") int id, @Field("active") boolean active);

        /**
         * Each id in the list becomes its own id[] field, so ids 4 and 9 send id[]=4&id[]=9 in one
         * request.
         */
        @FormUrlEncoded
        @POST("change_active_device")
        Call<Void> changeActiveDevice(@Field("user_api_hash") String key, @Field("lang") String lang,
                                      @Field("id[]") ArrayList<Integer> ids, @Field("active") boolean active);

        @GET("device_stop_time")
        Call<DeviceStopTimeResult> deviceStopTime(@Query("user_api_hash") String key, @Query("lang") String lang,
                                                  @Query("device_id") int deviceId);

        @GET("get_geofences")
        Call<GetGeofencesResult> getGeofences(@Query("user_api_hash") String key, @Query("lang") String lang);

        /**
         * Returns the raw body without conversion, so the caller reads the text itself.
         */
        @GET("geo_address")
        Call<ResponseBody> getGeoAddress(@Query("lat") String lat, @Query("lng") String lng);

        @GET("get_events")
        Call<GetEventsResult> getEvents(@Query("user_api_hash") String key, @Query("lang") String lang,
                                        @Query("page") int page);

        @FormUrlEncoded
        @POST("clear_events")
        Call<Void> clearEvents(@Field("user_api_hash") String key, @Field("lang") String lang);

        /**
         * Dates and times are sent as the exact strings given, with no formatting here, so
         * whatever form the caller builds reaches the server unchanged.
         */
        @GET("get_history")
        Call<GetHistoryResult> getHistory(@Query("user_api_hash") String key, @Query("lang") String lang,
                                          @Query("device_id") int deviceId,
                                          @Query("from_date") String fromDate, @Query("from_time") String fromTime,
                                          @Query("to_date") String toDate, @Query("to_time") String toTime,
                                          @Query("snap_to_road") boolean snapToRoad);

        /**
         * The token is posted as a form field, so it does not appear in the URL.
         */
        @FormUrlEncoded
        @POST("fcm_token")
        Call<RefreshFCMTokenResult> refreshFCMToken(@Field("user_api_hash") String key, @Field("lang") String lang,
                                                    @Field("token") String token);

        @GET("send_command_data")
        Call<SendCommandData> getSendCommandData(@Query("user_api_hash") String key, @Query("lang") String lang);

        @GET("get_device_commands")
        Call<ArrayList<DeviceCommand>> getDeviceCommands(@Query("user_api_hash") String key, @Query("lang") String lang,
                                                         @Query("device_id") int deviceId);

        // Every form of sendGprsCommand posts to send_gprs_command; the server keeps the fields
        // other than the key, lang, device_id and type as the command's parameters.
        @FormUrlEncoded
        @POST("send_gprs_command")
        Call<Void> sendGprsCommand(@Field("user_api_hash") String key, @Field("lang") String lang,
                                   @Field("device_id") int deviceId, @Field("type") String type);

        /**
         * Each map entry is added as one more form field beside the fixed ones; Retrofit throws if
         * the map, or any key or value in it, is null.
         */
        @FormUrlEncoded
        @POST("send_gprs_command")
        Call<Void> sendGprsCommand(@Field("user_api_hash") String key, @Field("lang") String lang,
                                   @Field("device_id") int deviceId, @Field("type") String type,
                                   @FieldMap Map<String, String> params);

        /**
         * The overloads are told apart by the Java types after type. An int followed by a String
         * selects this form and sends index and phone.
         */
        @FormUrlEncoded
        @POST("send_gprs_command")
        Call<Void> sendGprsCommand(@Field("user_api_hash") String key, @Field("lang") String lang,
                                   @Field("device_id") int deviceId, @Field("type") String type,
                                   @Field("index") int index, @Field("phone") String phone);

        /**
         * A String followed by an int selects this form instead of the index-and-phone one, and
         * sends unit and frequency.
         */
        @FormUrlEncoded
        @POST("send_gprs_command")
        Call<Void> sendGprsCommand(@Field("user_api_hash") String key, @Field("lang") String lang,
                                   @Field("device_id") int deviceId, @Field("type") String type,
                                   @Field("unit") String unit, @Field("frequency") int frequency);

        /**
         * A lone int after type selects this form and sends it as value.
         */
        @FormUrlEncoded
        @POST("send_gprs_command")
        Call<Void> sendGprsCommand(@Field("user_api_hash") String key, @Field("lang") String lang,
                                   @Field("device_id") int deviceId, @Field("type") String type,
                                   @Field("value") int value);

        /**
         * A lone String after type selects this form and sends it as template; this signature is
         * why the data and timezone forms need other names.
         */
        @FormUrlEncoded
        @POST("send_gprs_command")
        Call<Void> sendGprsCommand(@Field("user_api_hash") String key, @Field("lang") String lang,
                                   @Field("device_id") int deviceId, @Field("type") String type,
                                   @Field("template") String template);

        /**
         * Needs its own name because a String data argument after type would have the same
         * signature as the template overload.
         */
        @FormUrlEncoded
        @POST("send_gprs_command")
        Call<Void> sendGprsCommandData(@Field("user_api_hash") String key, @Field("lang") String lang,
                                       @Field("device_id") int deviceId, @Field("type") String type,
                                       @Field("data") String data);

        /**
         * A null index is left out of the form, since Retrofit skips null field values, so the
         * same method sends the request with or without an index.
         */
        @FormUrlEncoded
        @POST("send_gprs_command")
        Call<Void> sendGprsCommandRequestPhoto(@Field("user_api_hash") String key, @Field("lang") String lang,
                                               @Field("device_id") int deviceId, @Field("type") String type,
                                               @Field("index") Integer index);

        /**
         * Named apart for the same reason as sendGprsCommandData: a String timezone would clash
         * with the template overload.
         */
        @FormUrlEncoded
        @POST("send_gprs_command")
        Call<Void> sendGprsCommandGMT(@Field("user_api_hash") String key, @Field("lang") String lang,
                                      @Field("device_id") int deviceId, @Field("type") String type,
                                      @Field("timezone") String timezone);

        /**
         * Every element of devices is sent as its own devices[] field, in array order.
         */
        @FormUrlEncoded
        @POST("send_sms_command")
        Call<Void> sendSmsCommand(@Field("user_api_hash") String key, @Field("lang") String lang,
                                  @Field("frequency") int frequency, @Field("unit") String unit,
                                  @Field("message") String message, @Field("devices[]") Integer[] devices);

        @GET("get_user_gprs_templates")
        Call<GetUserGprsTemplatesResult> getUserGprsTemplates(@Query("user_api_hash") String key, @Query("lang") String lang);

        @GET("get_user_sms_templates")
        Call<GetUserSmsTemplatesResult> getUserSmsTemplates(@Query("user_api_hash") String key, @Query("lang") String lang);

        @FormUrlEncoded
        @POST("add_user_gprs_template")
        Call<AddUserGprsTemplateResult> addUserGprsTemplate(@Field("user_api_hash") String key, @Field("lang") String lang,
                                                            @Field("title") String title, @Field("message") String message);

        /**
         * Same argument shape as addUserGprsTemplate; only the path and the result type differ.
         */
        @FormUrlEncoded
        @POST("add_user_sms_template")
        Call<AddUserSmsTemplateResult> addUserSmsTemplate(@Field("user_api_hash") String key, @Field("lang") String lang,
                                                          @Field("title") String title, @Field("message") String message);

        /**
         * All values are positional, and four Strings follow deviceId (rfid, phone, email,
         * description), so swapping any two of them still compiles.
         */
        @FormUrlEncoded
        @POST("add_user_driver")
        Call<AddUserDriverResult> addUserDriver(@Field("user_api_hash") String key, @Field("lang") String lang,
                                                @Field("name") String name, @Field("device_id") int deviceId,
                                                @Field("rfid") String rfid, @Field("phone") String phone,
                                                @Field("email") String email, @Field("description") String description);

        @GET("get_reports")
        Call<GetReportsResult> getReports(@Query("user_api_hash") String key, @Query("lang") String lang);

        // A null id adds a report; an id edits that report.
        @FormUrlEncoded
        @POST("save_report")
        Call<Void> saveReport(@Field("user_api_hash") String key, @Field("lang") String lang, @Field("id") Integer id,
                              @Field("title") String title, @Field("type") int type, @Field("format") String format,
                              @Field("devices[]") ArrayList<Integer> devices, @Field("geofences[]") ArrayList<Integer> geofences,
                              @Field("daily") int daily, @Field("weekly") int weekly);

        /**
         * Unlike the other calls, reportId comes before lang, so arguments must be passed in that
         * order.
         */
        @FormUrlEncoded
        @POST("delete_report")
        Call<Void> deleteReport(@Field("user_api_hash") String key, @Field("report_id") int reportId,
                                @Field("lang") String lang);

        /**
         * Each entry in params is appended to the query string beside page.
         */
        @GET("get_tasks")
        Call<GetTasksResponse> getTasks(@Query("user_api_hash") String key, @Query("lang") String lang,
                                        @Query("page") int page, @QueryMap Map<String, String> params);

        @GET("get_task_statuses")
        Call<GetTaskStatusesResponse> getTasksStatuses(@Query("user_api_hash") String key, @Query("lang") String lang);

        @GET("get_task_priorities")
        Call<GetTaskPrioritiesResponse> getTaskPriorities(@Query("user_api_hash") String key, @Query("lang") String lang);

        /**
         * The task's values all go as form fields from params, and the response is converted to
         * TaskData.
         */
        @FormUrlEncoded
        @POST("add_task")
        Call<TaskData> addTask(@Field("user_api_hash") String key, @Field("lang") String lang,
                               @FieldMap Map<String, String> params);
    }

    /**
     * Built from the same cached Retrofit through getAlertsApi, so these calls follow the same
     * server address.
     */
    public interface AlertsApiInterface {

        @GET("get_alerts")
        Call<GetAlertsResult> getAlerts(@Query("user_api_hash") String key, @Query("lang") String lang);

        @GET("get_alerts_data")
        Call<AlertsDataItem> getAddAlertData(@Query("user_api_hash") String key, @Query("lang") String lang);

        @GET("get_alert_edit_data")
        Call<EditAlertDataResult> getEditAlertData(@Query("user_api_hash") String key, @Query("lang") String lang,
                                                   @Query("alert_id") int alertId);

        /**
         * devices[] is repeated in the query string once for each id in the list.
         */
        @GET("get_custom_events_by_device")
        Call<GetCustomEventsByDeviceResult> getCustomEventsByDevice(@Query("user_api_hash") String key, @Query("lang") String lang,
                                                                    @Query("devices[]") ArrayList<Integer> devices);

        /**
         * Takes a list of devices, while getDeviceCommands in ApiInterface takes a single
         * device_id.
         */
        @GET("get_devices_commands")
        Call<ArrayList<DeviceCommand>> getDevicesCommands(@Query("user_api_hash") String key, @Query("lang") String lang,
                                                          @Query("devices[]") ArrayList<Integer> devices);

        // The type's values (typeParams) and the command's (commandParams) go as their own fields.
        @FormUrlEncoded
        @POST("add_alert")
        Call<AddAlertResult> addAlert(@Field("user_api_hash") String key, @Field("lang") String lang,
                                      @Field("name") String name, @Field("type") String type,
                                      @FieldMap Map<String, String> typeParams,
                                      @Field("devices[]") ArrayList<Integer> devices,
                                      @Field("zone") Integer zone, @Field("zones[]") ArrayList<Integer> zones,
                                      @Field("schedule") Integer schedule,
                                      @Field("schedules[monday][]") ArrayList<String> monday,
                                      @Field("schedules[tuesday][]") ArrayList<String> tuesday,
                                      @Field("schedules[wednesday][]") ArrayList<String> wednesday,
                                      @Field("schedules[thursday][]") ArrayList<String> thursday,
                                      @Field("schedules[friday][]") ArrayList<String> friday,
                                      @Field("schedules[saturday][]") ArrayList<String> saturday,
                                      @Field("schedules[sunday][]") ArrayList<String> sunday,
                                      @Field("notifications[sound][active]") Integer sound,
                                      @Field("notifications[email][active]") Integer email,
                                      @Field("notifications[email][input]") String emailInput,
                                      @Field("notifications[push][active]") Integer push,
                                      @Field("notifications[webhook][active]") Integer webhook,
                                      @Field("notifications[webhook][input]") String webhookInput,
                                      @Field("notifications[sms][active]") Integer sms,
                                      @Field("notifications[sms][input]") String smsInput,
                                      @Field("command[active]") int commandActive,
                                      @Field("command[type]") String commandType,
                                      @FieldMap Map<String, String> commandParams);

        /**
         * Takes the same arguments as addAlert in the same order, with the alert's id inserted
         * after lang. Null Integer flags, zone and schedule are left out of the form, and a null
         * day list sends nothing for that day. commandActive is always sent, and both maps must be
         * non-null.
         */
        @FormUrlEncoded
        @POST("edit_alert")
        Call<AddAlertResult> editAlert(@Field("user_api_hash") String key, @Field("lang") String lang,
                                       @Field("id") Integer id,
                                       @Field("name") String name, @Field("type") String type,
                                       @FieldMap Map<String, String> typeParams,
                                       @Field("devices[]") ArrayList<Integer> devices,
                                       @Field("zone") Integer zone, @Field("zones[]") ArrayList<Integer> zones,
                                       @Field("schedule") Integer schedule,
                                       @Field("schedules[monday][]") ArrayList<String> monday,
                                       @Field("schedules[tuesday][]") ArrayList<String> tuesday,
                                       @Field("schedules[wednesday][]") ArrayList<String> wednesday,
                                       @Field("schedules[thursday][]") ArrayList<String> thursday,
                                       @Field("schedules[friday][]") ArrayList<String> friday,
                                       @Field("schedules[saturday][]") ArrayList<String> saturday,
                                       @Field("schedules[sunday][]") ArrayList<String> sunday,
                                       @Field("notifications[sound][active]") Integer sound,
                                       @Field("notifications[email][active]") Integer email,
                                       @Field("notifications[email][input]") String emailInput,
                                       @Field("notifications[push][active]") Integer push,
                                       @Field("notifications[webhook][active]") Integer webhook,
                                       @Field("notifications[webhook][input]") String webhookInput,
                                       @Field("notifications[sms][active]") Integer sms,
                                       @Field("notifications[sms][input]") String smsInput,
                                       @Field("command[active]") int commandActive,
                                       @Field("command[type]") String commandType,
                                       @FieldMap Map<String, String> commandParams);
    }
}
