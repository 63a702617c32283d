package com.lantedex.android.tools.alert_data.notifications.model;

/**
 * Answer to adding or editing an alert. The callers only check that a body came back, so no
 * field is read.
 */
public class AddAlertResult {
}
