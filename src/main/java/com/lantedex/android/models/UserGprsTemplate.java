package com.lantedex.android.models;

/**
 * A GPRS command text the user saved under a title.
 */
public class UserGprsTemplate {
    public String title;
    public String message;
}
