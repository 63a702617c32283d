/*
 * Binds the chart activity's back view and line chart from its layout into the activity's fields
 * with ButterKnife, and nulls those fields again when unbound.
 */
package com.lantedex.android;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.smartlocalizav2.R;

public class ViewHistoryChartActivity_ViewBinding implements Unbinder {
  private ViewHistoryChartActivity target;

  public ViewHistoryChartActivity_ViewBinding(ViewHistoryChartActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set or
    // the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public ViewHistoryChartActivity_ViewBinding(ViewHistoryChartActivity target, View source) {
    this.target = target;

    target.back = Utils.findRequiredView(source, R.id.imageView_back, "field 'back'");
    target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", LineChart.class);
  }

  @Override
  public void unbind() {
    ViewHistoryChartActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.chart = null;
  }
}
