package com.lantedex.android.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of one parameter of a device command.
 */
public class Attribute {
    /**
     * The parameter's key in the request.
     */
    private String name;
    private String title;
    /**
     * "select", "string", "text" or "integer".
     */
    private String type;
    @SerializedName("default")
    private String defaultValue;
    /**
     * May hold "<br>" line breaks.
     */
    private String description;
    /**
     * The choices of a "select" parameter; null for the others.
     */
    private ArrayList<Option> options;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getDefault() {
        return defaultValue;
    }

    public void setDefault(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<Option> getOptions() {
        return options;
    }
}
