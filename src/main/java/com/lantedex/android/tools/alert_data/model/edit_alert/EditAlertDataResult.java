package com.lantedex.android.tools.alert_data.model.edit_alert;

import com.google.gson.annotations.SerializedName;
import com.lantedex.android.models.DeviceCommand;
import com.lantedex.android.tools.alert_data.model.add_alert.Type;

import java.util.List;

/**
 * Gson model of a saved alert as the editor loads it: the alert itself, the alert types in the
 * same order as the form's, and the commands of its devices. Gson fills each list as an
 * ArrayList.
 */
public class EditAlertDataResult {

    @SerializedName("item")
    private Item item;
    @SerializedName("types")
    private List<Type> types;
    @SerializedName("commands")
    private List<DeviceCommand> commands;

    public Item getItem() {
        return item;
    }

    public List<Type> getTypes() {
        return types;
    }

    public List<DeviceCommand> getCommands() {
        return commands;
    }

    /**
     * The saved alert.
     */
    public static class Item {

        @SerializedName("name")
        private String name;
        @SerializedName("devices")
        private List<Device> devices;
        /**
         * The alert type's key, or "-" for none.
         */
        @SerializedName("type")
        private String type;
        @SerializedName("events_custom")
        private List<EventCustom> eventsCustom;
        @SerializedName("drivers")
        private List<Driver> drivers;
        @SerializedName("geofences")
        private List<Geofence> geofences;
        /**
         * An integer type's value, sent under the type's key.
         */
        @SerializedName(value = "overspeed", alternate = "stop_duration")
        private String value;
        /**
         * "1" for zone in, "2" for zone out, "0" or "-" for none.
         */
        @SerializedName("zone")
        private String zone;
        @SerializedName("zones")
        private List<Zone> zones;
        /**
         * 1 when scheduling is on, 0 when off, -1 when the alert has no schedule.
         */
        @SerializedName("schedule")
        private Integer schedule;
        @SerializedName("schedules")
        private Schedules schedules;
        @SerializedName("notifications")
        private EditNotifications notifications;
        @SerializedName("command")
        private Command command;

        public String getName() {
            return name;
        }

        public List<Device> getDevices() {
            return devices;
        }

        public String getType() {
            return type;
        }

        public List<EventCustom> getEventsCustom() {
            return eventsCustom;
        }

        public List<Driver> getDrivers() {
            return drivers;
        }

        public List<Geofence> getGeofences() {
            return geofences;
        }

        public String getValue() {
            return value;
        }

        public String getZone() {
            return zone;
        }

        public List<Zone> getZones() {
            return zones;
        }

        public Integer getSchedule() {
            return schedule;
        }

        public Schedules getSchedules() {
            return schedules;
        }

        public EditNotifications getNotifications() {
            return notifications;
        }

        public Command getCommand() {
            return command;
        }
    }
}
