/*
 * Push channel settings: only the inherited active flag, with no input string.
 */
package com.lantedex.android.tools.alert_data.notifications.model;

@SuppressWarnings("unused")
public class PushNotification extends Notification{
}
