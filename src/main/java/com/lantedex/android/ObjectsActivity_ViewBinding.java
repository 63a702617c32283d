/*
 * Binds the views of an ObjectsActivity by looking up each required id in a source view and
 * storing the result in the activity's fields, then clears those fields on unbind. The
 * one-argument constructor uses the window's decor view as the source, so the activity's content
 * must already be set. Only one unbind works, because the first one drops the target and any later
 * call throws.
 */
package com.lantedex.android;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smartlocalizav2.R;

public class ObjectsActivity_ViewBinding implements Unbinder {
  private ObjectsActivity target;

  public ObjectsActivity_ViewBinding(ObjectsActivity target) {
    // The decor view is the window's root, so lookups reach everything set through setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public ObjectsActivity_ViewBinding(ObjectsActivity target, View source) {
    this.target = target;

    
    // Each lookup throws when its id is absent, and its message uses the quoted field description.
    // The expandable_list lookup also checks that the view is an ExpandableListView.
    target.back = Utils.findRequiredView(source, R.id.imageView_back, "field 'back'");target.expandable_list = Utils.findRequiredViewAsType(source, R.id.expandable_list, "field 'expandable_list'", ExpandableListView.class);target.add_device = Utils.findRequiredView(source, R.id.add_device, "field 'add_device'");target.content_layout = Utils.findRequiredView(source, R.id.content_layout, "field 'content_layout'");target.loading_layout = Utils.findRequiredView(source, R.id.loading_layout, "field 'loading_layout'");target.nodata_layout = Utils.findRequiredView(source, R.id.nodata_layout, "field 'nodata_layout'");target.search = Utils.findRequiredView(source, R.id.search, "field 'search'");
  }

  @Override
  public void unbind() {
    ObjectsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target before the fields are nulled is what makes a repeated unbind hit the
    // exception above.
    this.target = null;

    
    target.back = null;
    target.expandable_list = null;
    target.add_device = null;
    target.content_layout = null;
    target.loading_layout = null;
    target.nodata_layout = null;
    target.search = null;
  }
}
