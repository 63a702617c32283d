/*
 * Binds the point-display screen's views from the given root view, or by default from the activity
 * window's decor view. These are the back button, the latitude and longitude text fields, the show
 * and zoom controls, and the osmdroid map with its layout. unbind() sets the same fields back to
 * null so the activity no longer holds the views.
 */
package com.lantedex.android;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smartlocalizav2.R;

import org.osmdroid.views.MapView;

public class ShowPointActivity_ViewBinding implements Unbinder {
  private ShowPointActivity target;

  public ShowPointActivity_ViewBinding(ShowPointActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShowPointActivity_ViewBinding(ShowPointActivity target, View source) {
    this.target = target;

    target.back = Utils.findRequiredView(source, R.id.imageView_back, "field 'back'");
    target.latitude = Utils.findRequiredViewAsType(source, R.id.latitude, "field 'latitude'", EditText.class);
    target.longitude = Utils.findRequiredViewAsType(source, R.id.longitude, "field 'longitude'", EditText.class);
    target.showPoint = Utils.findRequiredView(source, R.id.showPoint, "field 'showPoint'");
    target.zoom_in = Utils.findRequiredView(source, R.id.zoom_in, "field 'zoom_in'");
    target.zoom_out = Utils.findRequiredView(source, R.id.zoom_out, "field 'zoom_out'");
    // This typed lookup fails if the view with this id is not a MapView, as well as when no such
    // view exists.
    target.map = Utils.findRequiredViewAsType(source, R.id.map, "field 'map'", MapView.class);
    target.mapLayout = Utils.findRequiredView(source, R.id.mapLayout, "field 'mapLayout'");
  }

  @Override
  public void unbind() {
    ShowPointActivity target = this.target;
    // Because target is cleared before the fields, calling unbind again throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.latitude = null;
    target.longitude = null;
    target.showPoint = null;
    target.zoom_in = null;
    target.zoom_out = null;
    target.map = null;
    target.mapLayout = null;
  }
}
