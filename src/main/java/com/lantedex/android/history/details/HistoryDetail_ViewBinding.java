/*
 * Binds the progress bar, navigation bar and back button of HistoryDetail and clears them on
 * unbind. The one-argument constructor uses the window's decor view as the search root. A second
 * unbind throws.
 */
package com.lantedex.android.history.details;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.smartlocalizav2.R;

public class HistoryDetail_ViewBinding implements Unbinder {
  private HistoryDetail target;

  @UiThread
  public HistoryDetail_ViewBinding(HistoryDetail target) {
    // The decor view contains the content set by setContentView, so this works only after the
    // layout is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HistoryDetail_ViewBinding(HistoryDetail target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.navigation = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'navigation'", BottomNavigationView.class);
    target.mBackButton = Utils.findRequiredViewAsType(source, R.id.image_back, "field 'mBackButton'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryDetail target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.navigation = null;
    target.mBackButton = null;
  }
}
