package com.lantedex.android.models;

/**
 * A device that commands can be sent to: its id and its name.
 */
public class SendCommandDevice {
    public int id;
    public String value;

    /**
     * The name, as the device pickers show and match it.
     */
    @Override
    public String toString() {
        return value;
    }
}
