// Stand-in for MPAndroidChart (v2 API), which is not served here: written from this app's calls.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.YAxis;

/**
 * Turns a y axis value into the label the chart draws for it.
 */
public interface YAxisValueFormatter {

    String getFormattedValue(float value, YAxis yAxis);
}
