package com.lantedex.android.models;

import java.io.Serializable;

/**
 * One service entry of a device; the value may hold HTML.
 */
public class Service implements Serializable {
    public String name;
    public String value;
}
