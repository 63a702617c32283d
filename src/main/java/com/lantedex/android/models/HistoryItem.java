package com.lantedex.android.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Gson model of one stretch of a device's history (driving, parked, ...) with its points.
 */
public class HistoryItem implements Serializable {
    /**
     * Kind of the stretch; matched against the ids of the response's item_class and images.
     */
    public int status;
    public String raw_time;
    /**
     * Length of the stretch as text, e.g. "5 min".
     */
    public String show;
    public ArrayList<HistoryItemCoord> items;

    /**
     * The name of this stretch's kind ("Driving", "Parked", ...), or "" when the list has none for
     * its status.
     */
    public String getHint(ArrayList<HistoryItemClass> itemClasses) {
        if (itemClasses != null) {
            for (HistoryItemClass itemClass : itemClasses) {
                if (itemClass.id == status) {
                    return itemClass.value;
                }
            }
        }
        return "";
    }

    /**
     * The address of this stretch's kind's image, or "" when the list has none for its status.
     */
    public String getImageUrl(ArrayList<HistoryItemImage> images) {
        if (images != null) {
            for (HistoryItemImage image : images) {
                if (image.id == status) {
                    return image.url;
                }
            }
        }
        return "";
    }
}
