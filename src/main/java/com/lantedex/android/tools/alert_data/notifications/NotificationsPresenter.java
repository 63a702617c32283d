/*
 * Keeps the state of the notifications screen: one on/off flag per channel (sound, push, email,
 * sms, webhook) and the text inputs for email, phone number and webhook URL. setData seeds the
 * flags from the Notification list by name, row callbacks flip flags or replace inputs, and
 * updateNotifications merges stored EditNotifications into both the flags and the list items the
 * adapter shows. getSelectedNotifications packs the current flags and inputs into a
 * SelectedNotifications. The list is shared with the adapter, so changes made here to its items
 * show on the next bind.
 */
package com.lantedex.android.tools.alert_data.notifications;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.common.internal.Preconditions;
import com.lantedex.android.tools.alert_data.model.add_alert.Notification;
import com.lantedex.android.tools.alert_data.model.add_alert.Notifications;
import com.lantedex.android.tools.alert_data.model.edit_alert.EditNotifications;
import com.lantedex.android.tools.alert_data.notifications.model.EmailNotification;
import com.lantedex.android.tools.alert_data.notifications.model.PushNotification;
import com.lantedex.android.tools.alert_data.notifications.model.SelectedNotifications;
import com.lantedex.android.tools.alert_data.notifications.model.SmsNotification;
import com.lantedex.android.tools.alert_data.notifications.model.SoundNotification;
import com.lantedex.android.tools.alert_data.notifications.model.WebhookNotification;

import java.util.ArrayList;

public class NotificationsPresenter implements NotificationsContract.Presenter {

    private static final String TAG = NotificationsPresenter.class.getSimpleName();
    private final Context mContext;
    private final NotificationsContract.View mView;
    private final SharedPreferences mPreferences;

    private Notifications mNotifications;
    private EditNotifications mEditNotifications;
    private ArrayList<Notification> mList = new ArrayList<>();

    private int mSelectedTypePosition = 0;

    private boolean mSoundChecked = false;
    private boolean mPushChecked = false;
    private boolean mEmailChecked = false;
    private boolean mSmsChecked = false;
    private boolean mWebhookChecked = false;

    /**
     * "-" stands for "no input": the adapter hides the text field of a row whose input is "-", and
     * these defaults are sent unchanged when no text was entered.
     */
    private String mEmail = "-";
    private String mPhoneNumber = "-";
    private String mWebhookUrl = "-";

    /**
     * Registers itself on the view at once, so the fragment has its presenter from this point on.
     */
    public NotificationsPresenter(Context context, NotificationsContract.View view) {
        mContext = context;
        mView = Preconditions.checkNotNull(view, "view cannot be null!");
        mView.setPresenter(this);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public void setData(ArrayList<Notification> list) {
        // The list is kept by reference, not copied. Only the active flags are read, and the
        // inputs keep their current values. Items with any other name are ignored, and if two
        // items share a name the later one wins.
        mList = list;
        for(Notification notification: mList) {
            if(notification.getName().equals("sound")) {
                mSoundChecked = notification.getActive();
            }

            if(notification.getName().equals("push")) {
                mPushChecked = notification.getActive();
            }

            if(notification.getName().equals("email")) {
                mEmailChecked = notification.getActive();
            }

            if(notification.getName().equals("webhook")) {
                mWebhookChecked = notification.getActive();
            }

            if(notification.getName().equals("sms")) {
                mSmsChecked = notification.getActive();
            }
        }
    }

    @Override
    public ArrayList<Notification> getNotifications() {
        return mList;
    }

    @Override
    public SelectedNotifications getSelectedNotifications() {
        // Returns null when every flag is off, so callers must treat null as "no channel chosen".
        // Otherwise all five channel objects are filled, including the ones switched off, and each
        // input is whatever was last set, or "-" if nothing was.
        if(mEmailChecked || mSoundChecked || mPushChecked || mSmsChecked || mWebhookChecked) {
            SelectedNotifications selectedNotifications = new SelectedNotifications();

            EmailNotification emailNotification = new EmailNotification();
            emailNotification.setActive(mEmailChecked);
            emailNotification.setInput(mEmail);
            selectedNotifications.setEmailNotification(emailNotification);

            SoundNotification soundNotification = new SoundNotification();
            soundNotification.setActive(mSoundChecked);
            selectedNotifications.setSoundNotification(soundNotification);

            PushNotification pushNotification = new PushNotification();
            pushNotification.setActive(mPushChecked);
            selectedNotifications.setPushNotification(pushNotification);

            SmsNotification smsNotification = new SmsNotification();
            smsNotification.setActive(mSmsChecked);
            smsNotification.setInput(mPhoneNumber);
            selectedNotifications.setSmsNotification(smsNotification);

            WebhookNotification webhookNotification = new WebhookNotification();
            webhookNotification.setActive(mWebhookChecked);
            webhookNotification.setInput(mWebhookUrl);
            selectedNotifications.setWebhookNotification(webhookNotification);

            return selectedNotifications;
        } else {
            return null;
        }

    }

    @Override
    public void updateNotifications() {
        // Does nothing until setNotifications has supplied non-null edit data.
        if(mEditNotifications != null) {
            for (Notification notification : mList) {
                // Each channel follows one rule: start from the item's own active value, force it
                // off when the edit data lacks that channel, and switch it on only when isActive
                // is the string "1"; any other non-null value keeps the item's value. Example: an
                // item that is active, with edit sound present and isActive "0", leaves
                // mSoundChecked true. Because the flag is reset from the item first, an earlier
                // toggle that never reached the item is overwritten.
                if (notification.getName().equals("sound")) {
                    mSoundChecked = notification.getActive();
                    if (mEditNotifications.getSound() == null) {
                        mSoundChecked = false;
                        notification.setActive(false);
                    } else {
                        if (!(mEditNotifications.getSound().isActive() == null)) {
                            if (mEditNotifications.getSound().isActive().equals("1")) {
                                mSoundChecked = true;
                                notification.setActive(true);
                            }
                        }
                    }
                }

                if (notification.getName().equals("push")) {
                    mPushChecked = notification.getActive();
                    if (mEditNotifications.getPush() == null) {
                        mPushChecked = false;
                        notification.setActive(false);
                    } else {
                        if (!(mEditNotifications.getPush().isActive() == null)) {
                            if (mEditNotifications.getPush().isActive().equals("1")) {
                                mPushChecked = true;
                                notification.setActive(true);
                            }
                        }
                    }
                }

                // Besides the flag, email copies a non-null input into both mEmail and the item,
                // so the adapter shows it in the text field. A null input leaves both unchanged.
                if (notification.getName().equals("email")) {
                    mEmailChecked = notification.getActive();
                    if (mEditNotifications.getEmail() == null) {
                        mEmailChecked = false;
                        notification.setActive(false);
                    } else {
                        if (!(mEditNotifications.getEmail().isActive() == null)) {
                            if (mEditNotifications.getEmail().isActive().equals("1")) {
                                mEmailChecked = true;
                                notification.setActive(true);
                            }
                        }
                        if (!(mEditNotifications.getEmail().getInput() == null)) {
                            mEmail = mEditNotifications.getEmail().getInput();
                            notification.setInput(mEmail);
                        }
                    }
                }

                // Same rule as email, with the input going to mPhoneNumber.
                if (notification.getName().equals("sms")) {
                    mSmsChecked = notification.getActive();
                    if (mEditNotifications.getSms() == null) {
                        mSmsChecked = false;
                        notification.setActive(false);
                    } else {
                        if (!(mEditNotifications.getSms().isActive() == null)) {
                            if (mEditNotifications.getSms().isActive().equals("1")) {
                                mSmsChecked = true;
                                notification.setActive(true);
                            }
                        }
                        if (!(mEditNotifications.getSms().getInput() == null)) {
                            mPhoneNumber = mEditNotifications.getSms().getInput();
                            notification.setInput(mPhoneNumber);
                        }

                    }
                }

                // Same rule as email, with the input going to mWebhookUrl.
                if (notification.getName().equals("webhook")) {
                    mWebhookChecked = notification.getActive();
                    if (mEditNotifications.getWebhook() == null) {
                        mWebhookChecked = false;
                        notification.setActive(false);
                    } else {
                        if (!(mEditNotifications.getWebhook().isActive() == null)) {
                            if (mEditNotifications.getWebhook().isActive().equals("1")) {
                                mWebhookChecked = true;
                                notification.setActive(true);
                            }
                        }
                        if (!(mEditNotifications.getWebhook().getInput() == null)) {
                            mWebhookUrl = mEditNotifications.getWebhook().getInput();
                            notification.setInput(mWebhookUrl);
                        }
                    }
                }

            }
        }
    }

    @Override
    public void setNotifications(EditNotifications editNotifications) {
        // Only stores the data. It takes effect on the next updateNotifications, which the
        // fragment's updateUi calls.
        mEditNotifications = editNotifications;
    }

    @Override
    public void toggleSound() {
        // Flips only the flag and leaves the matching list item's active value unchanged, so a
        // newly built adapter still reads the item's own value.
        mSoundChecked = !mSoundChecked;
    }

    @Override
    public void togglePush() {
        mPushChecked = !mPushChecked;
    }

    @Override
    public void toggleEmail() {
        mEmailChecked = !mEmailChecked;
    }

    @Override
    public void toggleSms() {
        mSmsChecked = !mSmsChecked;
    }

    @Override
    public void toggleWebhook() {
        mWebhookChecked = !mWebhookChecked;
    }

    @Override
    public boolean isSoundChecked() {
        return mSoundChecked;
    }

    @Override
    public boolean isPushChecked() {
        return mPushChecked;
    }

    @Override
    public boolean isEmailChecked() {
        return mEmailChecked;
    }

    @Override
    public boolean isSmsChecked() {
        return mSmsChecked;
    }

    @Override
    public boolean isWebhookChecked() {
        return mWebhookChecked;
    }

    @Override
    public void setEmail(String email) {
        // Called after each edit of the email row, so this holds the field's full current text. An
        // emptied field gives "" rather than "-".
        mEmail = email;
    }

    @Override
    public String getEmail() {
        return mEmail;
    }

    @Override
    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    @Override
    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    @Override
    public void setWebhookUrl(String webhookUrl) {
        mWebhookUrl = webhookUrl;
    }

    @Override
    public String getWebhookUrl() {
        return mWebhookUrl;
    }

    /**
     * onCreate and onResume have no work to do here; the fragment calls them from its own
     * lifecycle.
     */
    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {

    }


}
