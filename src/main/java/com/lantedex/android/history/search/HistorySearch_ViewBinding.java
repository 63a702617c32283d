/*
 * Fills the six @BindView fields of HistorySearch and clears them again.
 * ButterKnife.bind(activity) finds this class by the activity's class name plus _ViewBinding and
 * runs its constructor. Each lookup throws an exception naming the field when the view is missing
 * or of another type.
 */
package com.lantedex.android.history.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smartlocalizav2.R;

public class HistorySearch_ViewBinding implements Unbinder {
  private HistorySearch target;

  @UiThread
  public HistorySearch_ViewBinding(HistorySearch target) {
    // Searches the whole window, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HistorySearch_ViewBinding(HistorySearch target, View source) {
    this.target = target;

    target.dateFrom = Utils.findRequiredViewAsType(source, R.id.text_date_from, "field 'dateFrom'", TextView.class);
    target.dateTo = Utils.findRequiredViewAsType(source, R.id.text_date_to, "field 'dateTo'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mBack = Utils.findRequiredViewAsType(source, R.id.image_back, "field 'mBack'", ImageView.class);
    target.mStartSearch = Utils.findRequiredViewAsType(source, R.id.button_start_search, "field 'mStartSearch'", CardView.class);
    target.mDeviceSpinner = Utils.findRequiredViewAsType(source, R.id.deviceSpinner, "field 'mDeviceSpinner'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistorySearch target = this.target;
    // A second unbind throws instead of being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the views makes the check above catch the next call.
    this.target = null;

    target.dateFrom = null;
    target.dateTo = null;
    target.mProgressBar = null;
    target.mBack = null;
    target.mStartSearch = null;
    target.mDeviceSpinner = null;
  }
}
