/*
 * Defines the three roles of the notifications screen: the View the fragment implements, the
 * Presenter that keeps the on/off flags and contact inputs, and the AdapterView through which list
 * rows report taps and typing. The fragment relays AdapterView calls to the Presenter, which the
 * View also hands out through getPresenter.
 */
package com.lantedex.android.tools.alert_data.notifications;

import com.lantedex.android.base.BasePresenter;
import com.lantedex.android.base.BaseView;
import com.lantedex.android.tools.alert_data.model.add_alert.Notification;
import com.lantedex.android.tools.alert_data.model.edit_alert.EditNotifications;
import com.lantedex.android.tools.alert_data.notifications.model.SelectedNotifications;

import java.util.ArrayList;

public interface NotificationsContract {

    interface View extends BaseView<Presenter> {
        void onLoadingStarted();

        void onLoadingFinished();

        void setData(ArrayList<Notification> list);

        void updateUi();

        SelectedNotifications getSelectedNotifications();

        Presenter getPresenter();
    }

    /**
     * Each toggle flips a stored flag that the matching is...Checked method reads back. In
     * NotificationsPresenter, getSelectedNotifications returns null when no flag is set.
     */
    interface Presenter extends BasePresenter {
        void setData(ArrayList<Notification> list);

        ArrayList<Notification> getNotifications();

        SelectedNotifications getSelectedNotifications();

        void updateNotifications();

        void setNotifications(EditNotifications notifications);

        void toggleSound();

        void togglePush();

        void toggleEmail();

        void toggleSms();

        void toggleWebhook();

        boolean isSoundChecked();

        boolean isPushChecked();

        boolean isEmailChecked();

        boolean isSmsChecked();

        boolean isWebhookChecked();

        void setEmail(String email);

        String getEmail();

        void setPhoneNumber(String phoneNumber);

        String getPhoneNumber();

        void setWebhookUrl(String webhookUrl);

        String getWebhookUrl();


    }

    /**
     * The Toggled methods fire when a row's card is tapped. The Entered methods fire after each
     * text change in that row's field.
     */
    interface AdapterView {
        void onSoundToggled();

        void onPushToggled();

        void onEmailToggled();

        void onSmsToggled();

        void onWebhookToggled();

        void onEmailEntered(String email);

        void onPhoneNumberEntered(String phoneNumber);

        void onWebhookUrlEntered(String webhookUrl);
    }
}
