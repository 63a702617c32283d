package com.lantedex.android.models;

import java.io.Serializable;

/**
 * A sensor that a history holds readings for, with the unit shown after its values.
 */
public class HistorySensor implements Serializable {
    public String id;
    public String name;
    public String sufix;

    public HistorySensor() {
    }

    public HistorySensor(String id, String name, String sufix) {
        this.id = id;
        this.name = name;
        this.sufix = sufix;
    }

    /**
     * The name, as the sensor pickers show it.
     */
    @Override
    public String toString() {
        return name;
    }
}
