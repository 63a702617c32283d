package com.lantedex.android.models;

import java.io.Serializable;

/**
 * One sensor reading of a device; name and value may hold HTML.
 */
public class Sensor implements Serializable {
    public int id;
    public String type;
    public String name;
    public String value;
    /**
     * Level from 0 to 5 for battery and gsm sensors; null when the server gives none.
     */
    public Integer scale_value;

    public Sensor() {
    }

    public Sensor(int id, String type, String name, String value, Integer scale_value) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.value = value;
        this.scale_value = scale_value;
    }
}
