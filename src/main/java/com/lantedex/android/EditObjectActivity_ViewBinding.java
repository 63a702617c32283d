/*
 * Binds six views from an EditObjectActivity's layout to that activity's fields by resource id
 * when constructed, and nulls those fields again when unbind is called.
 */
package com.lantedex.android;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smartlocalizav2.R;

public class EditObjectActivity_ViewBinding implements Unbinder {
  private EditObjectActivity target;

  public EditObjectActivity_ViewBinding(EditObjectActivity target) {
    // With no source view given, lookups search the whole window through its decor view, so the
    // activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public EditObjectActivity_ViewBinding(EditObjectActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent, and the quoted text names the field in that
    // error.
    target.back = Utils.findRequiredView(source, R.id.imageView_back, "field 'back'");
    target.action_bar_title = Utils.findRequiredViewAsType(source, R.id.action_bar_title, "field 'action_bar_title'", TextView.class);
    target.expandable_list = Utils.findRequiredViewAsType(source, R.id.expandable_list, "field 'expandable_list'", ExpandableListView.class);
    target.saveChanges = Utils.findRequiredView(source, R.id.saveChanges, "field 'saveChanges'");
    target.content_layout = Utils.findRequiredView(source, R.id.content_layout, "field 'content_layout'");
    target.loading_layout = Utils.findRequiredView(source, R.id.loading_layout, "field 'loading_layout'");
  }

  @Override
  public void unbind() {
    EditObjectActivity target = this.target;
    // A second unbind fails here, since the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.action_bar_title = null;
    target.expandable_list = null;
    target.saveChanges = null;
    target.content_layout = null;
    target.loading_layout = null;
  }
}
