package com.lantedex.android.models;

import java.io.Serializable;

/**
 * Colour names the server picks for each state of a device; "-" keeps the app's own colour.
 */
public class IconColors implements Serializable {
    public String moving;
    public String offline;
    public String stopped;
    public String engine;
}
