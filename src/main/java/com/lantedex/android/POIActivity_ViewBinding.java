/*
 * Binds the header, list and state views of a POIActivity from a source view into its fields and
 * nulls them again on unbind. The one-argument constructor searches the window's decor view, and a
 * second unbind throws because the target has already been cleared.
 */
package com.lantedex.android;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smartlocalizav2.R;

public class POIActivity_ViewBinding implements Unbinder {
  private POIActivity target;

  public POIActivity_ViewBinding(POIActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public POIActivity_ViewBinding(POIActivity target, View source) {
    this.target = target;

    target.back = Utils.findRequiredView(source, R.id.imageView_back, "field 'back'");
    target.addMarker = Utils.findRequiredView(source, R.id.addMarker, "field 'addMarker'");
    // Besides finding the view, this lookup checks that it is a ListView before assigning it.
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
    target.content_layout = Utils.findRequiredView(source, R.id.content_layout, "field 'content_layout'");
    target.loading_layout = Utils.findRequiredView(source, R.id.loading_layout, "field 'loading_layout'");
    target.nodata_layout = Utils.findRequiredView(source, R.id.nodata_layout, "field 'nodata_layout'");
  }

  @Override
  public void unbind() {
    POIActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first is what makes a second unbind fail instead of silently doing
    // nothing.
    this.target = null;

    target.back = null;
    target.addMarker = null;
    target.list = null;
    target.content_layout = null;
    target.loading_layout = null;
    target.nodata_layout = null;
  }
}
