/*
 * Switch for a custom email ending, off here, together with that ending's text.
 */
package com.lantedex.android.constants;

public class CustomEmailEnd {
    public static final boolean CUSTOM_EMAIL_END = false;

    public static final String EMAIL_END = "@mail.example";
}
