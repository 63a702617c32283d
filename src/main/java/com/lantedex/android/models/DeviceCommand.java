package com.lantedex.android.models;

import java.util.ArrayList;

/**
 * Gson model of a command that a device accepts, with the parameters it takes (null when none).
 */
public class DeviceCommand {
    private String type;
    private String title;
    private ArrayList<Attribute> attributes;

    public DeviceCommand() {
    }

    public DeviceCommand(String type, String title, ArrayList<Attribute> attributes) {
        this.type = type;
        this.title = title;
        this.attributes = attributes;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<Attribute> getAttributes() {
        return attributes;
    }

    /**
     * The title, as the command pickers show it.
     */
    @Override
    public String toString() {
        return title;
    }
}
