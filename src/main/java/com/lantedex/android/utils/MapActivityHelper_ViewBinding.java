/*
 * Connects MapActivityHelper's view fields to the views in the inflated layout and later releases
 * them. The constructor looks up each view by id and type and stores it in the activity's field.
 * unbind clears its own reference first and then nulls every field, so a second unbind fails.
 */
package com.lantedex.android.utils;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smartlocalizav2.R;

public class MapActivityHelper_ViewBinding implements Unbinder {
  private MapActivityHelper target;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must be set
   * before this runs.
   */
  public MapActivityHelper_ViewBinding(MapActivityHelper target) {
    this(target, target.getWindow().getDecorView());
  }

  public MapActivityHelper_ViewBinding(MapActivityHelper target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is absent from the layout or the view has another
    // class; the quoted field name goes into that error message.
    target.slidingNavigation = Utils.findRequiredViewAsType(source, R.id.sliding_navigation, "field 'slidingNavigation'", RelativeLayout.class);
    target.closeSlidingNavLayout = Utils.findRequiredViewAsType(source, R.id.close_sliding_icon_layout, "field 'closeSlidingNavLayout'", FrameLayout.class);
    target.eventsCloseClickzoneLayout = Utils.findRequiredViewAsType(source, R.id.events_close_clickzones_layout, "field 'eventsCloseClickzoneLayout'", RelativeLayout.class);
    target.controlLayout = Utils.findRequiredViewAsType(source, R.id.control_layout, "field 'controlLayout'", LinearLayout.class);
    target.mapNavigationButton = Utils.findRequiredViewAsType(source, R.id.map_navigation_button, "field 'mapNavigationButton'", ImageView.class);
    target.objectDetailsNavigationButton = Utils.findRequiredViewAsType(source, R.id.object_details_navigation_button, "field 'objectDetailsNavigationButton'", ImageView.class);
    target.historyNavigationButton = Utils.findRequiredViewAsType(source, R.id.history_navigation_button, "field 'historyNavigationButton'", ImageView.class);
    target.notificationsNavigationButton = Utils.findRequiredViewAsType(source, R.id.notifications_navigation_button, "field 'notificationsNavigationButton'", ImageView.class);
    target.rvDeviceSensors = Utils.findRequiredViewAsType(source, R.id.recyclerView_device_senors, "field 'rvDeviceSensors'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MapActivityHelper target = this.target;
    // The target is cleared before the fields, so a repeated unbind reaches this check and throws
    // instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.slidingNavigation = null;
    target.closeSlidingNavLayout = null;
    target.eventsCloseClickzoneLayout = null;
    target.controlLayout = null;
    target.mapNavigationButton = null;
    target.objectDetailsNavigationButton = null;
    target.historyNavigationButton = null;
    target.notificationsNavigationButton = null;
    target.rvDeviceSensors = null;
  }
}
