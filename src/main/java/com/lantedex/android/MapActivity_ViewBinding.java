/*
 * Binds the map screen's views into a MapActivity on top of the binding done by
 * MapActivityHelper_ViewBinding, which it extends. The constructor first hands the target and
 * source to the parent, then resolves its own ids. Unbind runs in reverse: it clears its own
 * fields, then calls the parent's unbind. All lookups happen in the constructor, so a missing id
 * or a view of the wrong class stops construction with an IllegalStateException. This class keeps
 * its own target reference, and that reference is the only-once guard for its own unbind.
 */
package com.lantedex.android;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.internal.Utils;

import com.lantedex.android.custom.NonScrollExpandableListView;
import com.lantedex.android.custom.TintableSwitch;
import com.lantedex.android.utils.MapActivityHelper_ViewBinding;
import com.lantedex.android.utils.MyGridView;
import com.smartlocalizav2.R;

public class MapActivity_ViewBinding extends MapActivityHelper_ViewBinding {
  /**
   * Kept apart from whatever the parent binding stores; it is set only after the parent
   * constructor returns, and null means this level is already unbound.
   */
  private MapActivity target;

  /**
   * Uses the window's decor view as the root, so the activity's content layout must be set first;
   * the parent and this class then search that same root.
   */
  public MapActivity_ViewBinding(MapActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MapActivity_ViewBinding(MapActivity target, View source) {
    // Parent lookups run before any of this class's, so a failing parent lookup throws before
    // this.target is ever assigned.
    super(target, source);

    this.target = target;

    // findRequiredViewAsType also checks the class: if imageView_dashboard_logo were a TextView,
    // construction would throw IllegalStateException naming field 'ivDashboardLogo'.
    target.ivDashboardLogo = Utils.findRequiredViewAsType(source, R.id.imageView_dashboard_logo, "field 'ivDashboardLogo'", ImageView.class);
    target.openDrawerButton = Utils.findRequiredViewAsType(source, R.id.open_drawer_button, "field 'openDrawerButton'", ImageView.class);
    target.menuDrawer = Utils.findRequiredViewAsType(source, R.id.menu_drawer, "field 'menuDrawer'", LinearLayout.class);
    // Plain findRequiredView only checks that the id is present, so content_layout and
    // nodata_layout are stored as View with no class check; the same holds for closeClickZone
    // below.
    target.content_layout = Utils.findRequiredView(source, R.id.content_layout, "field 'content_layout'");
    target.nodata_layout = Utils.findRequiredView(source, R.id.nodata_layout, "field 'nodata_layout'");
    target.ivZoomOut = Utils.findRequiredViewAsType(source, R.id.imageView_zoom_out, "field 'ivZoomOut'", ImageView.class);
    target.expandable_list = Utils.findRequiredViewAsType(source, R.id.expandable_list, "field 'expandable_list'", NonScrollExpandableListView.class);
    target.updatetimer = Utils.findRequiredViewAsType(source, R.id.updatetimer, "field 'updatetimer'", TextView.class);
    target.closeDrawerButton = Utils.findRequiredViewAsType(source, R.id.close_drawer_button, "field 'closeDrawerButton'", ImageView.class);
    target.slidingNavigation = Utils.findRequiredViewAsType(source, R.id.sliding_navigation, "field 'slidingNavigation'", RelativeLayout.class);
    target.closeSlidingNavLayout = Utils.findRequiredViewAsType(source, R.id.close_sliding_icon_layout, "field 'closeSlidingNavLayout'", FrameLayout.class);
    target.notificationsCloseClickzoneLayout = Utils.findRequiredViewAsType(source, R.id.events_close_clickzones_layout, "field 'notificationsCloseClickzoneLayout'", RelativeLayout.class);
    target.closeClickZone = Utils.findRequiredView(source, R.id.close_clickzone, "field 'closeClickZone'");
    target.mapNavigationButton = Utils.findRequiredViewAsType(source, R.id.map_navigation_button, "field 'mapNavigationButton'", ImageView.class);
    target.objectDetailsNavigationButton = Utils.findRequiredViewAsType(source, R.id.object_details_navigation_button, "field 'objectDetailsNavigationButton'", ImageView.class);
    target.historyNavigationButton = Utils.findRequiredViewAsType(source, R.id.history_navigation_button, "field 'historyNavigationButton'", ImageView.class);
    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragmentContainer'", FrameLayout.class);
    target.fullScreenFragmentContainer = Utils.findRequiredViewAsType(source, R.id.full_screen_fragment_container, "field 'fullScreenFragmentContainer'", FrameLayout.class);
    target.notifications = Utils.findRequiredViewAsType(source, R.id.notifications, "field 'notifications'", ImageView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.controlLayout = Utils.findRequiredViewAsType(source, R.id.control_layout, "field 'controlLayout'", LinearLayout.class);
    target.newsAlerts = Utils.findRequiredViewAsType(source, R.id.news_alerts, "field 'newsAlerts'", TextView.class);
    target.sortByABCButton = Utils.findRequiredViewAsType(source, R.id.sort_button, "field 'sortByABCButton'", ImageView.class);
    target.badge = Utils.findRequiredViewAsType(source, R.id.badge, "field 'badge'", TextView.class);
    target.rightDrawer = Utils.findRequiredViewAsType(source, R.id.right_drawer, "field 'rightDrawer'", FrameLayout.class);
    target.logoutButtonEmptyList = Utils.findRequiredViewAsType(source, R.id.logout_button_empty_list, "field 'logoutButtonEmptyList'", CardView.class);
    target.llLogoutButtonEmptyListContainer = Utils.findRequiredViewAsType(source, R.id.logout_button_empty_list_container, "field 'llLogoutButtonEmptyListContainer'", RelativeLayout.class);
    target.logoutButton = Utils.findRequiredViewAsType(source, R.id.logout_button, "field 'logoutButton'", CardView.class);
    target.footerLayout = Utils.findRequiredViewAsType(source, R.id.footer_layout, "field 'footerLayout'", LinearLayout.class);
    // The id gridview1 fills the field gridview; a failure message reports the quoted field text,
    // not the id.
    target.gridview = Utils.findRequiredViewAsType(source, R.id.gridview1, "field 'gridview'", MyGridView.class);
    target.ivShowMapSettings = Utils.findRequiredViewAsType(source, R.id.imageView_show_map_settings, "field 'ivShowMapSettings'", ImageView.class);
    target.ivHideMapSettings = Utils.findRequiredViewAsType(source, R.id.imageView_hide_map_settings, "field 'ivHideMapSettings'", ImageView.class);
    // Each of the four map types (normal, hybrid, satellite, terrain) binds a container, an icon
    // and a label, three lookups apiece and twelve in all.
    target.rlMapTypeNormalContainer = Utils.findRequiredViewAsType(source, R.id.relativeLayout_map_type_normal_container, "field 'rlMapTypeNormalContainer'", RelativeLayout.class);
    target.ivMapTypeNormal = Utils.findRequiredViewAsType(source, R.id.imageView_map_type_normal, "field 'ivMapTypeNormal'", ImageView.class);
    target.tvMapTypeNormal = Utils.findRequiredViewAsType(source, R.id.textView_map_type_normal, "field 'tvMapTypeNormal'", TextView.class);
    target.rlMapTypeHybridContainer = Utils.findRequiredViewAsType(source, R.id.relativeLayout_map_type_hybrid_container, "field 'rlMapTypeHybridContainer'", RelativeLayout.class);
    target.ivMapTypeHybrid = Utils.findRequiredViewAsType(source, R.id.imageView_map_type_hybrid, "field 'ivMapTypeHybrid'", ImageView.class);
    target.tvMapTypeHybrid = Utils.findRequiredViewAsType(source, R.id.textView_map_type_hybrid, "field 'tvMapTypeHybrid'", TextView.class);
    target.rlMapTypeSatelliteContainer = Utils.findRequiredViewAsType(source, R.id.relativeLayout_map_type_satellite_container, "field 'rlMapTypeSatelliteContainer'", RelativeLayout.class);
    target.ivMapTypeSatellite = Utils.findRequiredViewAsType(source, R.id.imageView_map_type_satellite, "field 'ivMapTypeSatellite'", ImageView.class);
    target.tvMapTypeSatellite = Utils.findRequiredViewAsType(source, R.id.textView_map_type_satellite, "field 'tvMapTypeSatellite'", TextView.class);
    target.rlMapTypeTerrainContainer = Utils.findRequiredViewAsType(source, R.id.relativeLayout_map_type_terrain_container, "field 'rlMapTypeTerrainContainer'", RelativeLayout.class);
    target.ivMapTypeTerrain = Utils.findRequiredViewAsType(source, R.id.imageView_map_type_terrain, "field 'ivMapTypeTerrain'", ImageView.class);
    target.tvMapTypeTerrain = Utils.findRequiredViewAsType(source, R.id.textView_map_type_terrain, "field 'tvMapTypeTerrain'", TextView.class);
    // Six TintableSwitch lookups follow; each fails construction if its id resolves to a view of
    // another class.
    target.tsShowSensors = Utils.findRequiredViewAsType(source, R.id.tintableSwitch_show_device_sensors, "field 'tsShowSensors'", TintableSwitch.class);
    target.tsShowTails = Utils.findRequiredViewAsType(source, R.id.tintableSwitch_show_tails, "field 'tsShowTails'", TintableSwitch.class);
    target.tsShowGeofences = Utils.findRequiredViewAsType(source, R.id.tintableSwitch_show_geofences, "field 'tsShowGeofences'", TintableSwitch.class);
    target.tsShowMyLocation = Utils.findRequiredViewAsType(source, R.id.tintableSwitch_show_my_location, "field 'tsShowMyLocation'", TintableSwitch.class);
    target.tsEnableAutoZoom = Utils.findRequiredViewAsType(source, R.id.tintableSwitch_enable_auto_zoom, "field 'tsEnableAutoZoom'", TintableSwitch.class);
    target.tsEnableClustering = Utils.findRequiredViewAsType(source, R.id.tintableSwitch_enable_clustering, "field 'tsEnableClustering'", TintableSwitch.class);
  }

  @Override
  public void unbind() {
    MapActivity target = this.target;
    // On a second call this throws before super.unbind() is reached, so the parent's unbind is
    // also called only through the first successful call here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled in a slightly different order from the constructor, for example
    // sortByABCButton before newsAlerts; the order has no effect, since each line clears one field
    // independently.
    target.ivDashboardLogo = null;
    target.openDrawerButton = null;
    target.menuDrawer = null;
    target.content_layout = null;
    target.nodata_layout = null;
    target.ivZoomOut = null;
    target.expandable_list = null;
    target.updatetimer = null;
    target.closeDrawerButton = null;
    target.slidingNavigation = null;
    target.closeSlidingNavLayout = null;
    target.notificationsCloseClickzoneLayout = null;
    target.closeClickZone = null;
    target.mapNavigationButton = null;
    target.objectDetailsNavigationButton = null;
    target.historyNavigationButton = null;
    target.fragmentContainer = null;
    target.fullScreenFragmentContainer = null;
    target.notifications = null;
    target.drawerLayout = null;
    target.controlLayout = null;
    target.sortByABCButton = null;
    target.newsAlerts = null;
    target.badge = null;
    target.rightDrawer = null;
    target.logoutButtonEmptyList = null;
    target.llLogoutButtonEmptyListContainer = null;
    target.logoutButton = null;
    target.footerLayout = null;
    target.gridview = null;
    target.ivShowMapSettings = null;
    target.ivHideMapSettings = null;
    target.rlMapTypeNormalContainer = null;
    target.ivMapTypeNormal = null;
    target.tvMapTypeNormal = null;
    target.rlMapTypeHybridContainer = null;
    target.ivMapTypeHybrid = null;
    target.tvMapTypeHybrid = null;
    target.rlMapTypeSatelliteContainer = null;
    target.ivMapTypeSatellite = null;
    target.tvMapTypeSatellite = null;
    target.rlMapTypeTerrainContainer = null;
    target.ivMapTypeTerrain = null;
    target.tvMapTypeTerrain = null;
    target.tsShowSensors = null;
    target.tsShowTails = null;
    target.tsShowGeofences = null;
    target.tsShowMyLocation = null;
    target.tsEnableAutoZoom = null;
    target.tsEnableClustering = null;

    // The parent's fields are cleared last, the mirror of the constructor, where the parent bound
    // first.
    super.unbind();
  }
}
