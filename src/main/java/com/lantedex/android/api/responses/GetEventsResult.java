package com.lantedex.android.api.responses;

import com.lantedex.android.models.Event;

import java.util.ArrayList;

/**
 * Gson model of a page of events: {"items":{"data":[...]}}.
 */
public class GetEventsResult {
    public Items items;

    public static class Items {
        public ArrayList<Event> data;
    }
}
