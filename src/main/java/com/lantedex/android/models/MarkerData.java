package com.lantedex.android.models;

/**
 * Tag of a map marker: whether it shows a device or an event, and that object's id; -1 until
 * set.
 */
public class MarkerData {
    private int markerType = -1;
    private int objectId = -1;

    public int getMarkerType() {
        return markerType;
    }

    public void setMarkerType(int markerType) {
        this.markerType = markerType;
    }

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }
}
