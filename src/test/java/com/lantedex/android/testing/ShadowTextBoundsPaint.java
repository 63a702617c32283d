package com.lantedex.android.testing;

import android.graphics.Paint;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPaint;

/**
 * Robolectric's default (legacy) graphics measure text (one unit a character) but leave
 * Paint.getTextBounds empty, where a device gives the text's box: this gives the box of that
 * measured width and the text size above the baseline, for code that draws text into a bitmap of
 * that size (the map's geofence labels).
 */
@Implements(Paint.class)
public class ShadowTextBoundsPaint extends ShadowPaint {

    @Implementation
    protected void getTextBounds(String text, int start, int end, Rect bounds) {
        bounds.set(0, -(int) Math.ceil(getTextSize()), (int) Math.ceil(measureText(text, start, end)), 0);
    }
}
