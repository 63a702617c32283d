/*
 * Links eleven view fields of AddGeofenceActivity to views in its layout by id and releases them
 * on unbind. The one-argument constructor uses the window's decor view as the search root, so it
 * must be called after the activity has set its content. A required view that cannot be found, or
 * a typed view of the wrong class, throws an exception naming the field. unbind works once and
 * throws on a repeat call.
 */
package com.lantedex.android;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smartlocalizav2.R;

public class AddGeofenceActivity_ViewBinding implements Unbinder {
  private AddGeofenceActivity target;

  public AddGeofenceActivity_ViewBinding(AddGeofenceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddGeofenceActivity_ViewBinding(AddGeofenceActivity target, View source) {
    this.target = target;

    // findRequiredView keeps the result as a plain View, so only name and bgcolor are checked to
    // be EditText; every other id accepts any view class.
    target.back = Utils.findRequiredView(source, R.id.imageView_back, "field 'back'");
    target.addGeofence = Utils.findRequiredView(source, R.id.addGeofence, "field 'addGeofence'");
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
    target.bgcolor = Utils.findRequiredViewAsType(source, R.id.bgcolor, "field 'bgcolor'", EditText.class);
    target.drawPolygon = Utils.findRequiredView(source, R.id.drawPolygon, "field 'drawPolygon'");
    target.setData = Utils.findRequiredView(source, R.id.setData, "field 'setData'");
    target.dataLayout = Utils.findRequiredView(source, R.id.dataLayout, "field 'dataLayout'");
    target.mapLayout = Utils.findRequiredView(source, R.id.mapLayout, "field 'mapLayout'");
    target.zoom_in = Utils.findRequiredView(source, R.id.zoom_in, "field 'zoom_in'");
    target.zoom_out = Utils.findRequiredView(source, R.id.zoom_out, "field 'zoom_out'");
    target.loading_layout = Utils.findRequiredView(source, R.id.loading_layout, "field 'loading_layout'");
  }

  @Override
  public void unbind() {
    AddGeofenceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the reference first lets the check above catch a second unbind, and the field
    // clearing below releases the views held by the activity.
    this.target = null;

    target.back = null;
    target.addGeofence = null;
    target.name = null;
    target.bgcolor = null;
    target.drawPolygon = null;
    target.setData = null;
    target.dataLayout = null;
    target.mapLayout = null;
    target.zoom_in = null;
    target.zoom_out = null;
    target.loading_layout = null;
  }
}
