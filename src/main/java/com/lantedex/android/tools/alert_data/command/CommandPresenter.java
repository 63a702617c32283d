/*
 * Loads the commands available for the selected devices and keeps the command chosen for an alert.
 * getCommandsByDevicesIds reads device ids from the hosting AlertsNavigationActivity, calls the
 * alerts API asynchronously and feeds the result to the view's spinner. The chosen CommandResponse
 * and the active flag live in static fields, so every CommandPresenter instance reads and writes
 * the same values. The existing command being edited is kept per instance.
 */
package com.lantedex.android.tools.alert_data.command;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;
import com.lantedex.android.api.API;
import com.lantedex.android.models.DeviceCommand;
import com.lantedex.android.tools.alert_data.AlertsNavigationActivity;
import com.lantedex.android.tools.alert_data.model.add_alert.CommandResponse;
import com.lantedex.android.tools.alert_data.model.add_alert.Device;
import com.lantedex.android.tools.alert_data.model.edit_alert.Command;
import com.lantedex.android.utils.DataSaver;
import com.lantedex.android.utils.LanguageHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommandPresenter implements CommandContract.Presenter {
    private static final String TAG = "CommandPresenter";
    private final Context mContext;
    private final CommandContract.View mView;
    private ArrayList<Device> mDevices;
    /**
     * Static, so a command set through one presenter is still returned by a later instance until
     * it is replaced.
     */
    private static CommandResponse mCommand;
    private static boolean isActive;
    private final SharedPreferences mPreferences;
    private Command mExsistingCommand;

    public CommandPresenter(Context context, CommandContract.View view) {
        mContext = context;
        mView = Preconditions.checkNotNull(view, "view cannot be null!");
        mView.setPresenter(this);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    @Override
    public void setDevices(ArrayList<Device> devices) {
        mDevices = devices;
    }

    @Override
    public void setCommandResponse(CommandResponse commandResponse) {
        mCommand = commandResponse;
    }

    @Override
    public void setEditCommands(Command exsistingCommand) {
        mExsistingCommand = exsistingCommand;
    }

    @Override
    public Command getExsistingCommand() {
        return mExsistingCommand;
    }


    @Override
    public void setActive(boolean active) {
        isActive = active;
    }

    @Override
    public boolean getActive() {
        return isActive;
    }

    /**
     * Never returns null. A null type is replaced by an empty string. When mCommand itself is
     * null, the NullPointerException from getType is caught, and a fresh command with an empty
     * type and an empty LinkedHashMap of string parameters is stored and returned.
     */
    @Override
    public CommandResponse getSelectedCommand() {
        try {
            if (mCommand.getType() != null) {
                return mCommand;
            } else {
                mCommand.setType("");
                return mCommand;
            }
        } catch (Exception e) {
            Log.d("getTypeError ", e.getMessage());
            if (mCommand != null) {
                mCommand.setType("");
                return mCommand;
            } else {
                mCommand = new CommandResponse();
                mCommand.setType("");
                mCommand.setStringParameters(new LinkedHashMap<String, String>());
                return mCommand;
            }
        }

    }

    public void getCommandsByDevicesIds() {
        mView.onLoadingStarted();
        ArrayList<Integer> selectedDeviceIds = getSelectedDeviceIds();

        if (selectedDeviceIds == null) {
            selectedDeviceIds = new ArrayList<>();
        }
        // An empty id list skips the network call: the spinner is hidden, loading ends and a
        // snackbar is requested with an empty message.
        if (selectedDeviceIds.isEmpty()) {
            mView.hideSpinner();
            mView.onLoadingFinished();
            mView.showSnackBar("");
        } else {
            // The request carries the stored api_key, the current language and the selected ids.
            // Retrofit's enqueue runs the callback after the call completes, not before this
            // method returns.
            API.getAlertsApi(mContext).getDevicesCommands((String) DataSaver.getInstance(mContext).load("api_key")
                    , LanguageHelper.getLanguage(mContext), selectedDeviceIds).enqueue(new Callback<ArrayList<DeviceCommand>>() {
                @Override
                public void onResponse(Call<ArrayList<DeviceCommand>> call, Response<ArrayList<DeviceCommand>> response) {
                    // Every response path reaches onLoadingFinished, and a successful response
                    // with a body calls it three times, so the view's handler must tolerate
                    // repeated calls. An unsuccessful response shows no message.
                    if (response.isSuccessful()) {
                        ArrayList<DeviceCommand> commands = response.body();
                        if (commands != null) {
                            mView.initCommandsSpinner(commands);
                            mView.onLoadingFinished();
                        }
                        mView.onLoadingFinished();
                    }
                    mView.onLoadingFinished();
                }

                @Override
                public void onFailure(Call<ArrayList<DeviceCommand>> call, Throwable t) {
                    mView.showSnackBar("");
                    mView.onLoadingFinished();
                }
            });
        }

    }

    @Override
    public ArrayList<Integer> getSelectedDeviceIds() {
        // Precondition: the presenter's context must be an AlertsNavigationActivity, otherwise the
        // cast throws ClassCastException.
        return ((AlertsNavigationActivity) mContext).getSelectedDeviceIds();

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {

    }

}
