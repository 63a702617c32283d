/*
 * Binds the views of HistoryFragment's layout into the fragment's fields when constructed with the
 * fragment and its root view, and clears them in unbind. It shares ids such as today_label,
 * loading_layout and from_to_layout with the events binding, so the history layout must define
 * them too.
 */
package com.lantedex.android.fragments;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smartlocalizav2.R;

public class HistoryFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind. Null marks the bindings as already cleared.
   */
  private HistoryFragment target;

  @UiThread
  public HistoryFragment_ViewBinding(HistoryFragment target, View source) {
    this.target = target;

    // stats_list is bound to the statistics_expandable_list id as an ExpandableListView.
    target.stats_list = Utils.findRequiredViewAsType(source, R.id.statistics_expandable_list, "field 'stats_list'", ExpandableListView.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", RelativeLayout.class);
    // content_layout is cast to LinearLayout here, unlike in the events binding, so the history
    // layout must declare it with that type.
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", LinearLayout.class);
    target.noDataLayout = Utils.findRequiredViewAsType(source, R.id.nodata_layout, "field 'noDataLayout'", RelativeLayout.class);
    target.todayLabel = Utils.findRequiredViewAsType(source, R.id.today_label, "field 'todayLabel'", TextView.class);
    // The field is named yesterdyaLabel. Renaming it in HistoryFragment requires the same change
    // here and in unbind.
    target.yesterdyaLabel = Utils.findRequiredViewAsType(source, R.id.yesterday_label, "field 'yesterdyaLabel'", TextView.class);
    target.weekLabel = Utils.findRequiredViewAsType(source, R.id.week_label, "field 'weekLabel'", TextView.class);
    target.monthLabel = Utils.findRequiredViewAsType(source, R.id.month_label, "field 'monthLabel'", TextView.class);
    target.intervalLabel = Utils.findRequiredViewAsType(source, R.id.interval_label, "field 'intervalLabel'", TextView.class);
    target.fromToLayout = Utils.findRequiredViewAsType(source, R.id.from_to_layout, "field 'fromToLayout'", FrameLayout.class);
    target.fromDateTextView = Utils.findRequiredViewAsType(source, R.id.fromDateTextView, "field 'fromDateTextView'", TextView.class);
    target.toDateTextView = Utils.findRequiredViewAsType(source, R.id.toDateTextView, "field 'toDateTextView'", TextView.class);
    // findRequiredView accepts any View type for startSearch.
    target.startSearch = Utils.findRequiredView(source, R.id.startSearch, "field 'startSearch'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each bound field is nulled, so the fragment holds no views after unbind.
    target.stats_list = null;
    target.loadingLayout = null;
    target.contentLayout = null;
    target.noDataLayout = null;
    target.todayLabel = null;
    target.yesterdyaLabel = null;
    target.weekLabel = null;
    target.monthLabel = null;
    target.intervalLabel = null;
    target.fromToLayout = null;
    target.fromDateTextView = null;
    target.toDateTextView = null;
    target.startSearch = null;
  }
}
