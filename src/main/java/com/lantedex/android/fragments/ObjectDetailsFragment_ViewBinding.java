/*
 * Fills the view fields of ObjectDetailsFragment from an inflated layout and clears them again.
 * The constructor looks up each required view by id in the given root, cast to the field's type.
 * unbind drops every reference along with the target. It must run after the layout exists and be
 * called at most once, because a second call throws.
 */
package com.lantedex.android.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lantedex.android.utils.ListViewForEmbeddingInScrollView;
import com.smartlocalizav2.R;

public class ObjectDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; null means the bindings were already cleared.
   */
  private ObjectDetailsFragment target;

  public ObjectDetailsFragment_ViewBinding(ObjectDetailsFragment target, View source) {
    this.target = target;

    // Butter Knife's required lookups throw if the id is absent or the view has another class; the
    // quoted text names the field in that error.
    target.addressLabel = Utils.findRequiredViewAsType(source, R.id.address_label, "field 'addressLabel'", TextView.class);
    target.timeLabel = Utils.findRequiredViewAsType(source, R.id.time_label, "field 'timeLabel'", TextView.class);
    target.stopDurationLabel = Utils.findRequiredViewAsType(source, R.id.stop_duration_label, "field 'stopDurationLabel'", TextView.class);
    target.driverLabel = Utils.findRequiredViewAsType(source, R.id.driver_label, "field 'driverLabel'", TextView.class);
    target.deviceName = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'deviceName'", TextView.class);
    // Bound as a plain View, so any view type under this id is accepted.
    target.onlineStatusIcon = Utils.findRequiredView(source, R.id.onlineStatusIcon, "field 'onlineStatusIcon'");
    target.onlineStatusText = Utils.findRequiredViewAsType(source, R.id.onlineStatusText, "field 'onlineStatusText'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.stopDuration = Utils.findRequiredViewAsType(source, R.id.stop_duration, "field 'stopDuration'", TextView.class);
    target.driver = Utils.findRequiredViewAsType(source, R.id.driver, "field 'driver'", TextView.class);
    // The id sensors_grid feeds the field sensorsList, so a layout change must keep this id on a
    // ListViewForEmbeddingInScrollView.
    target.sensorsList = Utils.findRequiredViewAsType(source, R.id.sensors_grid, "field 'sensorsList'", ListViewForEmbeddingInScrollView.class);
    target.llServicesContainer = Utils.findRequiredViewAsType(source, R.id.linearLayout_services_container, "field 'llServicesContainer'", LinearLayout.class);
    target.servicesList = Utils.findRequiredViewAsType(source, R.id.listViewForEmbeddingInScrollView_services, "field 'servicesList'", ListViewForEmbeddingInScrollView.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", RelativeLayout.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", ScrollView.class);
  }

  @Override
  public void unbind() {
    ObjectDetailsFragment target = this.target;
    // Reading into a local and then nulling the field makes a repeated unbind fail here, before
    // touching the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field keeps the fragment from holding views of a destroyed layout.
    target.addressLabel = null;
    target.timeLabel = null;
    target.stopDurationLabel = null;
    target.driverLabel = null;
    target.deviceName = null;
    target.onlineStatusIcon = null;
    target.onlineStatusText = null;
    target.address = null;
    target.time = null;
    target.stopDuration = null;
    target.driver = null;
    target.sensorsList = null;
    target.llServicesContainer = null;
    target.servicesList = null;
    target.loadingLayout = null;
    target.contentLayout = null;
  }
}
