package com.lantedex.android.history.fragment_graph;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

/**
 * The fragment has no bound fields (it looks its views up in mView), so this binding only keeps
 * the target until unbind.
 */
public class HistoryGraphFragment_ViewBinding implements Unbinder {
  private HistoryGraphFragment target;

  @UiThread
  public HistoryGraphFragment_ViewBinding(HistoryGraphFragment target, View source) {
    this.target = target;
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;
  }
}
