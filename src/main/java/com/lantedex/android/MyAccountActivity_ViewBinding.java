/*
 * Binds the account screen's back view, expandable list and loading layout into a
 * MyAccountActivity, resolving all three at construction and nulling them on an unbind that may
 * run only once.
 */
package com.lantedex.android;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smartlocalizav2.R;

public class MyAccountActivity_ViewBinding implements Unbinder {
  private MyAccountActivity target;

  /**
   * Searches under the window's decor view, so the content layout must already be set or the
   * lookups throw.
   */
  public MyAccountActivity_ViewBinding(MyAccountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyAccountActivity_ViewBinding(MyAccountActivity target, View source) {
    this.target = target;

    // back and loading_layout use findRequiredView and are stored as plain View, with no class
    // check.
    target.back = Utils.findRequiredView(source, R.id.imageView_back, "field 'back'");
    target.expandable_list = Utils.findRequiredViewAsType(source, R.id.expandable_list, "field 'expandable_list'", ExpandableListView.class);
    target.loading_layout = Utils.findRequiredView(source, R.id.loading_layout, "field 'loading_layout'");
  }

  @Override
  public void unbind() {
    MyAccountActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.expandable_list = null;
    target.loading_layout = null;
  }
}
