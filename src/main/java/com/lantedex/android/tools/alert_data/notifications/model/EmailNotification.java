/*
 * Email channel settings: an active flag and an "input" string, both inherited.
 */
package com.lantedex.android.tools.alert_data.notifications.model;

@SuppressWarnings("unused")
public class EmailNotification extends InputableNotification {
}
