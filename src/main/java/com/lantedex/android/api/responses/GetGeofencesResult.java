package com.lantedex.android.api.responses;

import com.lantedex.android.models.Geofence;

import java.util.ArrayList;

/**
 * Gson model of the account's geofences: {"items":{"geofences":[...]}}.
 */
public class GetGeofencesResult {
    public Items items;

    public static class Items {
        public ArrayList<Geofence> geofences;
    }
}
