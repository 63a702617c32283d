// Stand-in for MPAndroidChart (v2 API), which is not served here: written from this app's calls.
package com.github.mikephil.charting.components;

/**
 * The legend under the chart: one colour square and label per data set, unless disabled.
 */
public class Legend extends ComponentBase {
}
