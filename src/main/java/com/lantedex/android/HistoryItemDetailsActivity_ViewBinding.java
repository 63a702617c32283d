/*
 * Wires the history-details screen's views into the activity's fields by resource id and clears
 * them again. The one-argument constructor searches the activity window's decor view, while the
 * two-argument one accepts any root view. Each lookup throws if the id is not found, and the typed
 * lookups also throw if the view found is not a ListView or Button.
 */
package com.lantedex.android;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smartlocalizav2.R;

public class HistoryItemDetailsActivity_ViewBinding implements Unbinder {
  private HistoryItemDetailsActivity target;

  public HistoryItemDetailsActivity_ViewBinding(HistoryItemDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HistoryItemDetailsActivity_ViewBinding(HistoryItemDetailsActivity target, View source) {
    this.target = target;

    target.back = Utils.findRequiredView(source, R.id.imageView_back, "field 'back'");
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    target.bottomButton = Utils.findRequiredViewAsType(source, R.id.bottomButton, "field 'bottomButton'", Button.class);
    target.map_layout = Utils.findRequiredView(source, R.id.map, "field 'map_layout'");
    target.zoom_in = Utils.findRequiredView(source, R.id.zoom_in, "field 'zoom_in'");
    target.zoom_out = Utils.findRequiredView(source, R.id.zoom_out, "field 'zoom_out'");
  }

  @Override
  public void unbind() {
    HistoryItemDetailsActivity target = this.target;
    // A second unbind on the same instance throws here, because the first call has already cleared
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.listview = null;
    target.bottomButton = null;
    target.map_layout = null;
    target.zoom_in = null;
    target.zoom_out = null;
  }
}
