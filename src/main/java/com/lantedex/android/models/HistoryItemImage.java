package com.lantedex.android.models;

import java.io.Serializable;

/**
 * The image address of one kind of history stretch, by its status id.
 */
public class HistoryItemImage implements Serializable {
    public int id;
    public String url;
}
