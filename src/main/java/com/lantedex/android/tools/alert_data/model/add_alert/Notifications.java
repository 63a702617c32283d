package com.lantedex.android.tools.alert_data.model.add_alert;

/**
 * The notification channels of an alert. The code only declares a field of this type and reads
 * none of its members.
 */
public class Notifications {
}
