package com.lantedex.android.models;

import java.io.Serializable;

/**
 * One earlier position of a device, as decimal text.
 */
public class TailItem implements Serializable {
    public String lat;
    public String lng;
}
