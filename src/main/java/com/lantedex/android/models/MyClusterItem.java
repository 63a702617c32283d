/*
 * Holds what the clustering library reads through the ClusterItem methods (position, title and
 * snippet) together with the data that callers set and read through the other accessors. Every
 * field keeps its initial value until its setter runs, and no setter checks its input.
 */
package com.lantedex.android.models;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * A device or event marker as the cluster manager holds it. Device items keep eventId -1; event
 * items keep id 0 and are shown unless hidden.
 */
public class MyClusterItem implements ClusterItem {
    private int id;
    /**
     * Stays -1 on a device item; an event item stores its event's id here.
     */
    private int eventId = -1;
    private LatLng position;
    private String title;
    private Bitmap icon;
    private float course;
    /**
     * Starts true, so a new item counts as shown until setShown(false) is called.
     */
    private boolean shown = true;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    /**
     * Null until setPosition is called.
     */
    @Override
    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Always null, since no snippet is stored for either kind of item.
     */
    @Override
    public String getSnippet() {
        return null;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public void setCourse(float course) {
        this.course = course;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }
}
