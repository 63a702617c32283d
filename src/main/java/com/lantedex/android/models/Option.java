package com.lantedex.android.models;

/**
 * One choice of a "select" command parameter: the id sent and the title shown.
 */
public class Option {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The title, as the option pickers show it.
     */
    @Override
    public String toString() {
        return title;
    }
}
