// Stand-in for MPAndroidChart (v2 API), which is not served here: written from this app's calls.
package com.github.mikephil.charting.data;

/**
 * One point of a data set: a value at a position (index) on the x axis.
 */
public class Entry {

    private final float mVal;
    private final int mXIndex;

    public Entry(float val, int xIndex) {
        mVal = val;
        mXIndex = xIndex;
    }

    public float getVal() {
        return mVal;
    }

    public int getXIndex() {
        return mXIndex;
    }
}
