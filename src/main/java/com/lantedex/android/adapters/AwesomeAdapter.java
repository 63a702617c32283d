/*
 * Extends ArrayAdapter with whole-list set and get helpers, plus an inflater and string lookup
 * drawn from the adapter's context.
 */
package com.lantedex.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class AwesomeAdapter<T> extends ArrayAdapter<T> {

    private LayoutInflater inflater;

    public AwesomeAdapter(Context context) {
        super(context, 0);
    }

    public AwesomeAdapter(Context context, ArrayList<T> array) {
        super(context, 0);
        setArray(array);
    }

    public void setArray(ArrayList<T> objects) {
        // Clearing first means a null list leaves the adapter empty rather than unchanged.
        clear();

        if (objects != null) {
            for (T t : objects) {
                add(t);
            }
        }
    }

    public ArrayList<T> getArray() {
        // Builds a new list on each call, so changes to the result do not reach the adapter.
        ArrayList<T> items = new ArrayList<>();

        for (int i = 0; i < getCount(); i++) {
            items.add(getItem(i));
        }
        return items;
    }

    public LayoutInflater getLayoutInflater() {
        // Looked up from the context on first use and reused afterwards.
        if (inflater == null) {
            inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        return inflater;
    }

    public String getString(int resId) {
        return getContext().getString(resId);
    }
}
