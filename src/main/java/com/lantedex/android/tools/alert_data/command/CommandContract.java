/*
 * Declares the view and presenter contract for picking a device command on the alert screens. The
 * presenter fetches commands for the currently selected device ids and passes them to
 * View.initCommandsSpinner, wrapping the work in onLoadingStarted and onLoadingFinished. It also
 * holds the chosen CommandResponse, an active flag and, when an alert is edited, an existing
 * Command.
 */
package com.lantedex.android.tools.alert_data.command;

import com.lantedex.android.base.BasePresenter;
import com.lantedex.android.base.BaseView;
import com.lantedex.android.models.DeviceCommand;
import com.lantedex.android.tools.alert_data.model.add_alert.CommandResponse;
import com.lantedex.android.tools.alert_data.model.add_alert.Device;
import com.lantedex.android.tools.alert_data.model.edit_alert.Command;

import java.util.ArrayList;

public interface CommandContract {

    interface View extends BaseView<Presenter> {
        Presenter getPresenter();

        void initCommandsSpinner(ArrayList<DeviceCommand> commands);

        void onLoadingStarted();

        void onLoadingFinished();

        void showSnackBar(String message);

        void hideSpinner();
    }

    interface Presenter extends BasePresenter {

        CommandResponse getSelectedCommand();

        void getCommandsByDevicesIds();

        ArrayList<Integer> getSelectedDeviceIds();

        void setDevices(ArrayList<Device> devices);

        void setActive(boolean active);

        boolean getActive();

        void setCommandResponse(CommandResponse commandResponse);

        void setEditCommands(Command commands);

        Command getExsistingCommand();
    }
}
