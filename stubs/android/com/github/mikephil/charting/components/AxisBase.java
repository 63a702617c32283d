// Stand-in for MPAndroidChart (v2 API), which is not served here: written from this app's calls.
package com.github.mikephil.charting.components;

/**
 * An axis: its labels and the grid lines drawn at them.
 */
public abstract class AxisBase extends ComponentBase {

    private int mGridColor = 0xFFA0A0A0;

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public int getGridColor() {
        return mGridColor;
    }
}
