package com.lantedex.android.tools.alert_data.model.add_alert;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one kind of alert ("custom", "overspeed", "driver", "geofence_in", ...) and the
 * values it takes; only its first attribute is used.
 */
public class Type {

    @SerializedName("type")
    private String type;
    @SerializedName("title")
    private String title;
    @SerializedName("attributes")
    private List<Attribute> attributes;

    public String getType() {
        return type;
    }

    public List<Attribute> getAttributes() {
        return attributes;
    }

    /**
     * The title, as the type picker shows it.
     */
    @Override
    public String toString() {
        return title;
    }

    /**
     * A value the alert type takes: a number ("integer") or a choice of options ("multiselect").
     */
    public static class Attribute {

        /**
         * The key the value is saved under.
         */
        @SerializedName("name")
        private String name;
        @SerializedName("type")
        private String type;
        @SerializedName("title")
        private String title;
        @SerializedName("options")
        private List<Option> options;

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public List<Option> getOptions() {
            return options;
        }
    }

    /**
     * One choice of a "multiselect" attribute; the id is a number as text.
     */
    public static class Option {

        @SerializedName("id")
        private String id;
        @SerializedName("name")
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
