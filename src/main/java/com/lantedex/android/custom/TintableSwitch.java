/*
 * Switch that tints its thumb and track according to its checked state once a color has been
 * given. setThumbColor only stores the color. The filters are applied each time setChecked runs,
 * so a stored color shows from the next state change.
 */
package com.lantedex.android.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.Switch;

public class TintableSwitch extends Switch {

    /**
     * -1 means no tint is applied. Color.WHITE is also -1, so passing it leaves the switch
     * untinted.
     */
    private int mThumbColor = -1;

    public TintableSwitch(Context context) {
        super(context);
    }

    public TintableSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TintableSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        changeColor(checked);
    }

    /**
     * Does not repaint; the new color is used at the next setChecked call.
     */
    public void setThumbColor(int color)
    {
        mThumbColor = color;

    }
    private void changeColor(boolean checked) {
        if (mThumbColor != -1)
        {
            int trackColor;
            int thumbColor;

            // Checked uses the stored color for both parts; unchecked uses a light gray thumb on a
            // black track.
            if (checked) {
                trackColor = mThumbColor;
                thumbColor = mThumbColor;
            }
            else {
                thumbColor = Color.argb(255, 236, 236, 236);
                trackColor = Color.argb(255, 0, 0, 0);
            }

            try {
                // MULTIPLY scales the drawable's own colors by the filter color. If the thumb
                // drawable is null, the exception also skips the track.
                getThumbDrawable().setColorFilter(thumbColor, PorterDuff.Mode.MULTIPLY);
                getTrackDrawable().setColorFilter(trackColor, PorterDuff.Mode.MULTIPLY);
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
        }
    }
}
