/*
 * Looks up the setup screen's views in a root view and stores them in the activity's fields, then
 * clears those fields again on unbind. The one-argument constructor uses the window's decor view
 * as the root. Each Butter Knife lookup throws if its id is not found, and the message names the
 * field.
 */
package com.lantedex.android;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smartlocalizav2.R;

public class SetupActivity_ViewBinding implements Unbinder {
  private SetupActivity target;

  public SetupActivity_ViewBinding(SetupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SetupActivity_ViewBinding(SetupActivity target, View source) {
    this.target = target;

    target.back = Utils.findRequiredView(source, R.id.imageView_back, "field 'back'");
    target.expandable_list = Utils.findRequiredViewAsType(source, R.id.expandable_list, "field 'expandable_list'", ExpandableListView.class);
    target.saveChanges = Utils.findRequiredView(source, R.id.saveChanges, "field 'saveChanges'");
    target.content_layout = Utils.findRequiredView(source, R.id.content_layout, "field 'content_layout'");
    target.loading_layout = Utils.findRequiredView(source, R.id.loading_layout, "field 'loading_layout'");
  }

  @Override
  public void unbind() {
    SetupActivity target = this.target;
    // Target is set to null before the fields are cleared, so a second unbind call fails here;
    // each binding can be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.expandable_list = null;
    target.saveChanges = null;
    target.content_layout = null;
    target.loading_layout = null;
  }
}
