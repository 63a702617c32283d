/*
 * Connects an AddPOIMarkerActivity's view fields to views in its layout, found by id, and later
 * releases them. The constructor looks up each view under a root view and stores it on the
 * activity. unbind clears those fields and the held activity, so it works once; a second call
 * throws.
 */
package com.lantedex.android;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smartlocalizav2.R;

import org.osmdroid.views.MapView;

public class AddPOIMarkerActivity_ViewBinding implements Unbinder {
  private AddPOIMarkerActivity target;

  /**
   * Uses the window's decor view as the search root, so the activity's content must already be set
   * when this runs.
   */
  public AddPOIMarkerActivity_ViewBinding(AddPOIMarkerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddPOIMarkerActivity_ViewBinding(AddPOIMarkerActivity target, View source) {
    this.target = target;

    // Each lookup fails if the id is absent under source, and the quoted label names the field in
    // that failure. The typed lookups also cast the view to the given class.
    target.back = Utils.findRequiredView(source, R.id.imageView_back, "field 'back'");
    target.addMarker = Utils.findRequiredView(source, R.id.addMarker, "field 'addMarker'");
    target.icons_list = Utils.findRequiredViewAsType(source, R.id.icons_list, "field 'icons_list'", GridView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", EditText.class);
    target.setLocation = Utils.findRequiredView(source, R.id.setLocation, "field 'setLocation'");
    target.setData = Utils.findRequiredView(source, R.id.setData, "field 'setData'");
    target.dataLayout = Utils.findRequiredView(source, R.id.dataLayout, "field 'dataLayout'");
    target.mapLayout = Utils.findRequiredView(source, R.id.mapLayout, "field 'mapLayout'");
    target.map = Utils.findRequiredViewAsType(source, R.id.map, "field 'map'", MapView.class);
    target.zoom_in = Utils.findRequiredView(source, R.id.zoom_in, "field 'zoom_in'");
    target.zoom_out = Utils.findRequiredView(source, R.id.zoom_out, "field 'zoom_out'");
    target.loading_layout = Utils.findRequiredView(source, R.id.loading_layout, "field 'loading_layout'");
  }

  @Override
  public void unbind() {
    AddPOIMarkerActivity target = this.target;
    // A null target means unbind already ran; because target is nulled just below, any second call
    // stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to its views, such as the MapView, once
    // bindings are cleared.
    target.back = null;
    target.addMarker = null;
    target.icons_list = null;
    target.name = null;
    target.description = null;
    target.setLocation = null;
    target.setData = null;
    target.dataLayout = null;
    target.mapLayout = null;
    target.map = null;
    target.zoom_in = null;
    target.zoom_out = null;
    target.loading_layout = null;
  }
}
