/*
 * Groups one settings object per alert channel, so a whole selection maps to a single JSON object
 * with the keys "sound", "push", "email", "sms" and "webhook". Gson fills each field from its key,
 * and a key missing from the JSON leaves that field null. Every getter can therefore return null,
 * and callers must check for it. Sound and push carry only an active flag, while email, SMS and
 * webhook also carry an input string. The getters and setters only read and replace the
 * references, with no copying or checks.
 */
package com.lantedex.android.tools.alert_data.notifications.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class SelectedNotifications {
    @Expose
    @SerializedName("sound")
    private SoundNotification mSoundNotification;

    @Expose
    @SerializedName("push")
    private PushNotification mPushNotification;

    @Expose
    @SerializedName("email")
    private EmailNotification mEmailNotification;

    @Expose
    @SerializedName("sms")
    private SmsNotification mSmsNotification;

    @Expose
    @SerializedName("webhook")
    private WebhookNotification mWebhookNotification;

    public SoundNotification getSoundNotification() {
        return mSoundNotification;
    }

    public void setSoundNotification(SoundNotification soundNotification) {
        mSoundNotification = soundNotification;
    }

    public PushNotification getPushNotification() {
        return mPushNotification;
    }

    public void setPushNotification(PushNotification pushNotification) {
        mPushNotification = pushNotification;
    }

    public EmailNotification getEmailNotification() {
        return mEmailNotification;
    }

    public void setEmailNotification(EmailNotification emailNotification) {
        mEmailNotification = emailNotification;
    }

    public SmsNotification getSmsNotification() {
        return mSmsNotification;
    }

    public void setSmsNotification(SmsNotification smsNotification) {
        mSmsNotification = smsNotification;
    }

    public WebhookNotification getWebhookNotification() {
        return mWebhookNotification;
    }

    public void setWebhookNotification(WebhookNotification webhookNotification) {
        mWebhookNotification = webhookNotification;
    }
}
