package com.lantedex.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.JsonAdapter;
import com.lantedex.android.api.typeadapters.SensorsListTypeAdapter;
import com.lantedex.android.api.typeadapters.ServicesListTypeAdapter;
import com.lantedex.android.api.typeadapters.TailItemsListTypeAdapter;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Gson model of one device as the server lists it. Parcelable so a group's devices can be handed
 * to a fragment in its arguments; the nested objects and lists travel as Serializable values.
 */
public class Device implements Parcelable {

    public int id;
    public String name;
    public float lat;
    public float lng;
    public String course;
    /**
     * -1 when the server has no speed for the device.
     */
    public int speed;
    public String time;
    public String stop_duration;
    /**
     * "online", "engine", "ack", or anything else for offline.
     */
    public String online;
    public String address;
    public String distance_unit_hour;
    public String unit_of_distance;
    public String unit_of_capacity;
    public String unit_of_altitude;
    /**
     * "true" or "false" as text, or null when the device reports no engine state.
     */
    public String engine_status;
    public String icon_color;
    public IconColors icon_colors;
    public DeviceData device_data;
    public DriverData driver_data;

    // The server may send these lists as arrays or as strings holding arrays.
    @JsonAdapter(TailItemsListTypeAdapter.class)
    public ArrayList<TailItem> tail;
    @JsonAdapter(SensorsListTypeAdapter.class)
    public ArrayList<Sensor> sensors;
    @JsonAdapter(ServicesListTypeAdapter.class)
    public ArrayList<Service> services;

    public Device() {
    }

    @SuppressWarnings("unchecked")
    protected Device(Parcel in) {
        id = in.readInt();
        name = in.readString();
        lat = in.readFloat();
        lng = in.readFloat();
        course = in.readString();
        speed = in.readInt();
        time = in.readString();
        stop_duration = in.readString();
        online = in.readString();
        address = in.readString();
        distance_unit_hour = in.readString();
        unit_of_distance = in.readString();
        unit_of_capacity = in.readString();
        unit_of_altitude = in.readString();
        engine_status = in.readString();
        icon_color = in.readString();
        icon_colors = (IconColors) in.readSerializable();
        device_data = (DeviceData) in.readSerializable();
        driver_data = (DriverData) in.readSerializable();
        tail = (ArrayList<TailItem>) in.readSerializable();
        sensors = (ArrayList<Sensor>) in.readSerializable();
        services = (ArrayList<Service>) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeFloat(lat);
        dest.writeFloat(lng);
        dest.writeString(course);
        dest.writeInt(speed);
        dest.writeString(time);
        dest.writeString(stop_duration);
        dest.writeString(online);
        dest.writeString(address);
        dest.writeString(distance_unit_hour);
        dest.writeString(unit_of_distance);
        dest.writeString(unit_of_capacity);
        dest.writeString(unit_of_altitude);
        dest.writeString(engine_status);
        dest.writeString(icon_color);
        dest.writeSerializable(icon_colors);
        dest.writeSerializable(device_data);
        dest.writeSerializable(driver_data);
        dest.writeSerializable(tail);
        dest.writeSerializable(sensors);
        dest.writeSerializable(services);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel in) {
            return new Device(in);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };

    /**
     * True when the name contains the query, which callers pass in lower case.
     */
    public boolean fitForFilter(String lowerCaseQuery) {
        return name != null && name.toLowerCase().contains(lowerCaseQuery);
    }

    /**
     * The name, as device pickers show it.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * The device's settings on the server.
     */
    public static class DeviceData implements Serializable {
        public int id;
        /**
         * 1 when the device is shown on the map.
         */
        public int active;
        public Icon icon;
        /**
         * "arrow" for the arrow drawn by the app, "icon" for an upright downloaded icon, anything
         * else for a downloaded icon turned by the course.
         */
        public String icon_type;
        public String course;
        /**
         * Colour of the device's tail as "#rrggbb".
         */
        public String tail_color;
    }

    public static class DriverData implements Serializable {
        public String name;
    }
}
