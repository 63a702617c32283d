/*
 * Connects HistoryDetailFragment's two view fields to views found by id in the inflated layout,
 * and clears them again on unbind. Both lookups are required, so a layout lacking either id makes
 * construction throw instead of leaving a null field.
 */
package com.lantedex.android.history.fragment_route;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smartlocalizav2.R;

public class HistoryDetailFragment_ViewBinding implements Unbinder {
  private HistoryDetailFragment target;

  @UiThread
  public HistoryDetailFragment_ViewBinding(HistoryDetailFragment target, View source) {
    this.target = target;

    target.recyclerViewDeviceList = Utils.findRequiredViewAsType(source, R.id.list_device, "field 'recyclerViewDeviceList'", RecyclerView.class);
    target.emptyDataView = Utils.findRequiredView(source, R.id.layout_empty_data, "field 'emptyDataView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryDetailFragment target = this.target;
    // A second unbind throws, because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerViewDeviceList = null;
    target.emptyDataView = null;
  }
}
