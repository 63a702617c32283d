/*
 * Binds HistoryStatisticsFragment's itemList to the RecyclerView with id list_item and clears the
 * field on unbind. Construction throws if the layout lacks that id or the view there is not a
 * RecyclerView.
 */
package com.lantedex.android.history.fragment_statistics;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smartlocalizav2.R;

public class HistoryStatisticsFragment_ViewBinding implements Unbinder {
  private HistoryStatisticsFragment target;

  @UiThread
  public HistoryStatisticsFragment_ViewBinding(HistoryStatisticsFragment target, View source) {
    this.target = target;

    target.itemList = Utils.findRequiredViewAsType(source, R.id.list_item, "field 'itemList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryStatisticsFragment target = this.target;
    // Unbinding twice throws, because the first call nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemList = null;
  }
}
