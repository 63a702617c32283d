package com.lantedex.android.models;

/**
 * An SMS text the user saved under a title.
 */
public class UserSmsTemplate {
    public String title;
    public String message;
}
