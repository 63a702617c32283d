// Stand-in for MPAndroidChart (v2 API), which is not served here: written from this app's calls.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * A value axis (left or right): its range over the data, its labels and their formatter.
 */
public class YAxis extends AxisBase {

    private boolean mStartAtZero = true;
    private Float mAxisMinValue;
    private int mLabelCount = 6;
    private boolean mForceLabels = false;
    private YAxisValueFormatter mFormatter;

    public void setStartAtZero(boolean startAtZero) {
        mStartAtZero = startAtZero;
    }

    /** A fixed bottom of the range, which wins over setStartAtZero. */
    public void setAxisMinValue(float min) {
        mAxisMinValue = min;
    }

    /** With force the labels are exactly count, evenly from the bottom to the top of the range. */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = Math.max(2, count);
        mForceLabels = force;
    }

    public void setValueFormatter(YAxisValueFormatter formatter) {
        mFormatter = formatter;
    }

    /** The bottom of the range for data whose smallest value is dataMin. */
    public float getAxisMinimum(float dataMin) {
        if (mAxisMinValue != null) {
            return mAxisMinValue;
        }
        return mStartAtZero ? Math.min(0f, dataMin) : dataMin;
    }

    /** The values the labels (and grid lines) sit at, inside min..max. */
    public List<Float> getLabelValues(float min, float max) {
        List<Float> values = new ArrayList<>();
        if (mForceLabels) {
            float step = (max - min) / (mLabelCount - 1);
            for (int i = 0; i < mLabelCount; i++) {
                values.add(min + step * i);
            }
            return values;
        }
        // A round step (1, 2 or 5 times a power of ten) giving about the label count.
        double raw = (max - min) / (mLabelCount - 1);
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double step = raw / magnitude > 5 ? 10 * magnitude : raw / magnitude > 2 ? 5 * magnitude
                : raw / magnitude > 1 ? 2 * magnitude : magnitude;
        for (double v = Math.ceil(min / step) * step; v <= max + step / 1000; v += step) {
            values.add((float) v);
        }
        return values;
    }

    public String getFormattedLabel(float value) {
        if (mFormatter != null) {
            return mFormatter.getFormattedValue(value, this);
        }
        return value == Math.round(value) ? String.valueOf(Math.round(value)) : String.valueOf(value);
    }
}
