/*
 * Looks up the report-input screen's views by id and stores them in the activity's fields: back
 * button, action bar title, save button, expandable list and loading overlay. Passing only the
 * activity searches its window decor view. Any missing id throws during construction, as does a
 * view of the wrong class for the TextView and ExpandableListView fields.
 */
package com.lantedex.android;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smartlocalizav2.R;

public class InputReportActivity_ViewBinding implements Unbinder {
  private InputReportActivity target;

  public InputReportActivity_ViewBinding(InputReportActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public InputReportActivity_ViewBinding(InputReportActivity target, View source) {
    this.target = target;

    target.back = Utils.findRequiredView(source, R.id.imageView_back, "field 'back'");
    // The typed lookup casts the found view. A view with this id of any other class makes
    // construction throw instead of failing later.
    target.actionbar_title = Utils.findRequiredViewAsType(source, R.id.actionbar_title, "field 'actionbar_title'", TextView.class);
    target.save_report = Utils.findRequiredView(source, R.id.save_report, "field 'save_report'");
    target.expandable_list = Utils.findRequiredViewAsType(source, R.id.expandable_list, "field 'expandable_list'", ExpandableListView.class);
    target.loading_layout = Utils.findRequiredView(source, R.id.loading_layout, "field 'loading_layout'");
  }

  @Override
  public void unbind() {
    InputReportActivity target = this.target;
    // target doubles as the bound state. Once it is null, any further unbind throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.actionbar_title = null;
    target.save_report = null;
    target.expandable_list = null;
    target.loading_layout = null;
  }
}
