/*
 * Gson fills seven lists from keys named after the weekdays. Each getter returns its list as
 * stored, without copying it or replacing null.
 */
package com.lantedex.android.tools.alert_data.model.edit_alert;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the edited alert's picked time slots, by day, as slot titles ("08:00", ...); a
 * day with none may be null.
 */
public class Schedules {

    /**
     * Each key must match the server's lowercase day name exactly; if one differs, that day's list
     * stays null.
     */
    @SerializedName("monday")
    private List<String> monday;
    @SerializedName("tuesday")
    private List<String> tuesday;
    @SerializedName("wednesday")
    private List<String> wednesday;
    @SerializedName("thursday")
    private List<String> thursday;
    @SerializedName("friday")
    private List<String> friday;
    @SerializedName("saturday")
    private List<String> saturday;
    @SerializedName("sunday")
    private List<String> sunday;

    public List<String> getMonday() {
        return monday;
    }

    public List<String> getTuesday() {
        return tuesday;
    }

    public List<String> getWednesday() {
        return wednesday;
    }

    public List<String> getThursday() {
        return thursday;
    }

    public List<String> getFriday() {
        return friday;
    }

    public List<String> getSaturday() {
        return saturday;
    }

    public List<String> getSunday() {
        return sunday;
    }
}
