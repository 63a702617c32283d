/*
 * Connects the back button and list view of ToolsActivity to their layout ids, and unbind sets
 * both fields back to null; calling unbind a second time throws IllegalStateException.
 */
package com.lantedex.android;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smartlocalizav2.R;

public class ToolsActivity_ViewBinding implements Unbinder {
  private ToolsActivity target;

  @UiThread
  public ToolsActivity_ViewBinding(ToolsActivity target) {
    // Searches the activity window's decor view, so both ids are looked up across the whole
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ToolsActivity_ViewBinding(ToolsActivity target, View source) {
    this.target = target;

    target.back = Utils.findRequiredView(source, R.id.imageView_back, "field 'back'");
    // Throws at bind time if the listview id is missing or its view isn't a ListView.
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
  }

  @Override
  public void unbind() {
    ToolsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.listview = null;
  }
}
