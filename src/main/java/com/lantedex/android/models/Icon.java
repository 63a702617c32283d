package com.lantedex.android.models;

import java.io.Serializable;

/**
 * A device's map icon: its path on the server and its size in dp.
 */
public class Icon implements Serializable {
    public String path;
    public int width;
    public int height;
}
