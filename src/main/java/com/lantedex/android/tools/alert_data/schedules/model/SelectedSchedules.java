/*
 * Holds seven lists of strings, one per weekday, read and written by Gson under the JSON keys
 * monday to sunday. Getters return the stored list itself and setters store the given list, so
 * later changes through either are shared with the caller.
 */
package com.lantedex.android.tools.alert_data.schedules.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SelectedSchedules {

    /**
     * Gson matches JSON keys through these annotations, so renaming a Java field keeps the mapping
     * but changing a key string breaks it; a key missing from the JSON leaves its field null.
     */
    @SerializedName("monday")
    private ArrayList<String> mMonday;
    @SerializedName("tuesday")
    private ArrayList<String> mTuesday;
    @SerializedName("wednesday")
    private ArrayList<String> mWednesday;
    @SerializedName("thursday")
    private ArrayList<String> mThursday;
    @SerializedName("friday")
    private ArrayList<String> mFriday;
    @SerializedName("saturday")
    private ArrayList<String> mSaturday;
    @SerializedName("sunday")
    private ArrayList<String> mSunday;

    /**
     * Returns null when no monday list was set or parsed.
     */
    public ArrayList<String> getMonday() {
        return mMonday;
    }

    public void setMonday(ArrayList<String> monday) {
        this.mMonday = monday;
    }

    public ArrayList<String> getTuesday() {
        return mTuesday;
    }

    public void setTuesday(ArrayList<String> tuesday) {
        this.mTuesday = tuesday;
    }

    public ArrayList<String> getWednesday() {
        return mWednesday;
    }

    public void setWednesday(ArrayList<String> wednesday) {
        this.mWednesday = wednesday;
    }

    public ArrayList<String> getThursday() {
        return mThursday;
    }

    public void setThursday(ArrayList<String> thursday) {
        this.mThursday = thursday;
    }

    public ArrayList<String> getFriday() {
        return mFriday;
    }

    public void setFriday(ArrayList<String> friday) {
        this.mFriday = friday;
    }

    public ArrayList<String> getSaturday() {
        return mSaturday;
    }

    public void setSaturday(ArrayList<String> saturday) {
        this.mSaturday = saturday;
    }

    public ArrayList<String> getSunday() {
        return mSunday;
    }

    public void setSunday(ArrayList<String> sunday) {
        this.mSunday = sunday;
    }
}
