/*
 * Spinner that also reports a selection when the position being selected is already the current
 * one. Both setSelection overloads compare the requested position with the current one before
 * delegating. On a repeat they call the item selected listener themselves, and they log an error
 * when no listener is set.
 */
package com.lantedex.android.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatSpinner;

public class SameSelectionSpinner extends AppCompatSpinner {
    private static final String TAG = "SameSelectionSpinner";

    public SameSelectionSpinner(Context context) {
        super(context);
    }

    public SameSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SameSelectionSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Notifies the item selected listener even when the already selected position is selected again.
     */
    @Override
    public void setSelection(int position, boolean animate) {
        // Read before the super call, because afterwards the current position always equals the
        // requested one.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        // AdapterView only notifies the listener when the position changes, so a repeat selection
        // has to be reported by hand here; a changed position still goes through the normal
        // notification.
        if (sameSelected) {
            if (getOnItemSelectedListener() != null) {
                // The view and id are read after super.setSelection, so they belong to the
                // position just selected.
                getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
            }
            else {
                Log.e(TAG, "setSelection: getOnItemSelectedListener() == null");
            }
        }
    }

    /**
     * Notifies the item selected listener even when the already selected position is selected again.
     */
    @Override
    public void setSelection(int position) {
        // Same check as the two-argument overload, done before the selection is applied.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        if (sameSelected) {
            if (getOnItemSelectedListener() != null) {
                getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
            }
            else {
                Log.e(TAG, "setSelection: getOnItemSelectedListener() == null");
            }
        }
    }
}
