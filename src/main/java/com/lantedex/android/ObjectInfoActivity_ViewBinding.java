/*
 * Binds the object info screen's back view, title text and expandable list into an
 * ObjectInfoActivity at construction, and clears them on unbind, which throws if called a second
 * time.
 */
package com.lantedex.android;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smartlocalizav2.R;

public class ObjectInfoActivity_ViewBinding implements Unbinder {
  private ObjectInfoActivity target;

  /**
   * Searches the window's decor view, so the activity's content must already be in place; a
   * missing id throws IllegalStateException.
   */
  public ObjectInfoActivity_ViewBinding(ObjectInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ObjectInfoActivity_ViewBinding(ObjectInfoActivity target, View source) {
    this.target = target;

    target.back = Utils.findRequiredView(source, R.id.imageView_back, "field 'back'");
    // Only back is untyped; construction fails unless actionbar_title is a TextView and
    // expandable_list is an ExpandableListView.
    target.actionbar_title = Utils.findRequiredViewAsType(source, R.id.actionbar_title, "field 'actionbar_title'", TextView.class);
    target.expandable_list = Utils.findRequiredViewAsType(source, R.id.expandable_list, "field 'expandable_list'", ExpandableListView.class);
  }

  @Override
  public void unbind() {
    ObjectInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.actionbar_title = null;
    target.expandable_list = null;
  }
}
