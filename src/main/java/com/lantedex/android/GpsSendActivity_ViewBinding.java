/*
 * Looks up seven views of a GpsSendActivity by resource id, writes them into its fields, and sets
 * those fields back to null in unbind(). The one-argument constructor searches the activity
 * window's whole decor view, and the two-argument constructor searches any root it is given. Each
 * lookup throws if its id is absent. Typed lookups also throw if the found view has another class.
 */
package com.lantedex.android;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lantedex.android.custom.SameSelectionSpinner;
import com.smartlocalizav2.R;

/**
 * ButterKnife binding that assigns the view fields of GpsSendActivity from its layout.
 */
public class GpsSendActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind(); null afterwards marks this binding as used up.
   */
  private GpsSendActivity target;

  @UiThread
  public GpsSendActivity_ViewBinding(GpsSendActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GpsSendActivity_ViewBinding(GpsSendActivity target, View source) {
    this.target = target;

    // The content view must already be set, or these required lookups find nothing and throw.
    target.actvDeviceName = Utils.findRequiredViewAsType(source, R.id.actvDeviceName, "field 'actvDeviceName'", AutoCompleteTextView.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.mainLayout, "field 'mainLayout'", RelativeLayout.class);
    target.rlLoading = Utils.findRequiredView(source, R.id.rlLoading, "field 'rlLoading'");
    target.sssType = Utils.findRequiredViewAsType(source, R.id.sssType, "field 'sssType'", SameSelectionSpinner.class);
    target.llParameterContainer = Utils.findRequiredViewAsType(source, R.id.llParameterContainer, "field 'llParameterContainer'", LinearLayout.class);
    target.vBack = Utils.findRequiredView(source, R.id.vBack, "field 'vBack'");
    target.vSend = Utils.findRequiredView(source, R.id.vSend, "field 'vSend'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GpsSendActivity target = this.target;
    // A second unbind() throws here instead of silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field bound in the constructor is reset to null, so the activity keeps no view
    // reference from this binding.
    target.actvDeviceName = null;
    target.mainLayout = null;
    target.rlLoading = null;
    target.sssType = null;
    target.llParameterContainer = null;
    target.vBack = null;
    target.vSend = null;
  }
}
