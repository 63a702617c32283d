package com.lantedex.android.models;

import java.io.Serializable;

/**
 * The name of one kind of history stretch, by its status id.
 */
public class HistoryItemClass implements Serializable {
    public int id;
    public String value;
}
