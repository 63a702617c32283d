/*
 * Binds the views of EventsFragment's layout into the fragment's package-visible fields, and
 * clears them again. ButterKnife.bind in onCreateView constructs this class with the fragment and
 * its inflated root, and each field is filled by looking up a fixed view id. unbind later sets all
 * of them back to null, so the fragment must not touch its view fields after that.
 */
package com.lantedex.android.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smartlocalizav2.R;

public class EventsFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind. Null marks the bindings as already cleared.
   */
  private EventsFragment target;

  @UiThread
  public EventsFragment_ViewBinding(EventsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException, naming the field, when the id is
    // missing from the source view or the view has a different type. Every view listed here must
    // therefore exist in the inflated layout.
    target.todayLabel = Utils.findRequiredViewAsType(source, R.id.today_label, "field 'todayLabel'", TextView.class);
    target.yesterdayLabel = Utils.findRequiredViewAsType(source, R.id.yesterday_label, "field 'yesterdayLabel'", TextView.class);
    target.weekLabel = Utils.findRequiredViewAsType(source, R.id.week_label, "field 'weekLabel'", TextView.class);
    target.monthLabel = Utils.findRequiredViewAsType(source, R.id.month_label, "field 'monthLabel'", TextView.class);
    target.intervalLabel = Utils.findRequiredViewAsType(source, R.id.interval_label, "field 'intervalLabel'", TextView.class);
    target.loading_layout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loading_layout'", RelativeLayout.class);
    target.content_layout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'content_layout'", RelativeLayout.class);
    target.nodata_layout = Utils.findRequiredViewAsType(source, R.id.nodata_layout, "field 'nodata_layout'", RelativeLayout.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
    // The field titleText is bound to the events_text id, so the field and id names differ.
    target.titleText = Utils.findRequiredViewAsType(source, R.id.events_text, "field 'titleText'", TextView.class);
    target.fromToLayout = Utils.findRequiredViewAsType(source, R.id.from_to_layout, "field 'fromToLayout'", FrameLayout.class);
    target.fromDateTextView = Utils.findRequiredViewAsType(source, R.id.fromDateTextView, "field 'fromDateTextView'", TextView.class);
    target.toDateTextView = Utils.findRequiredViewAsType(source, R.id.toDateTextView, "field 'toDateTextView'", TextView.class);
    // findRequiredView accepts any View type, so startSearch is only checked for presence.
    target.startSearch = Utils.findRequiredView(source, R.id.startSearch, "field 'startSearch'");
  }

  @Override
  @CallSuper
  public void unbind() {
    EventsFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled, so the fragment holds no views after unbind.
    target.todayLabel = null;
    target.yesterdayLabel = null;
    target.weekLabel = null;
    target.monthLabel = null;
    target.intervalLabel = null;
    target.loading_layout = null;
    target.content_layout = null;
    target.nodata_layout = null;
    target.list = null;
    target.titleText = null;
    target.fromToLayout = null;
    target.fromDateTextView = null;
    target.toDateTextView = null;
    target.startSearch = null;
  }
}
