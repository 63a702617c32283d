/*
 * Assigns ReportsActivity's view fields from a root view and sets them back to null in unbind().
 * The one-argument constructor uses the activity window's decor view as the root, so the
 * activity's content view must already be set when it runs.
 */
package com.lantedex.android;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smartlocalizav2.R;

/**
 * Binds ReportsActivity's back button, report list, loading and empty views and add button by id;
 * a missing id fails when the binding is constructed.
 */
public class ReportsActivity_ViewBinding implements Unbinder {
  private ReportsActivity target;

  public ReportsActivity_ViewBinding(ReportsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ReportsActivity_ViewBinding(ReportsActivity target, View source) {
    this.target = target;

    // The field back is bound to the id imageView_back, so the layout must use that id.
    target.back = Utils.findRequiredView(source, R.id.imageView_back, "field 'back'");
    // Only listview is checked for a type; the other four fields are plain Views.
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    target.loading_layout = Utils.findRequiredView(source, R.id.loading_layout, "field 'loading_layout'");
    target.nodata_layout = Utils.findRequiredView(source, R.id.nodata_layout, "field 'nodata_layout'");
    target.addReport = Utils.findRequiredView(source, R.id.addReport, "field 'addReport'");
  }

  @Override
  public void unbind() {
    ReportsActivity target = this.target;
    // The binding is single-use, so a second unbind() throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field lets the activity drop its references to these views.
    target.back = null;
    target.listview = null;
    target.loading_layout = null;
    target.nodata_layout = null;
    target.addReport = null;
  }
}
