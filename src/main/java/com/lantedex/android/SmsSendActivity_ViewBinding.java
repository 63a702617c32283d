/*
 * Connects the six view fields of SmsSendActivity to the views with matching ids, and unbind sets
 * those fields back to null.
 */
package com.lantedex.android;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lantedex.android.custom.SameSelectionSpinner;
import com.smartlocalizav2.R;

public class SmsSendActivity_ViewBinding implements Unbinder {
  private SmsSendActivity target;

  @UiThread
  public SmsSendActivity_ViewBinding(SmsSendActivity target) {
    // Uses the window's decor view as the search root, so ids are looked up across the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SmsSendActivity_ViewBinding(SmsSendActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing, and the typed lookups also throw if the
    // view has another class, so a layout mismatch fails at bind time.
    target.back = Utils.findRequiredView(source, R.id.imageView_back, "field 'back'");
    target.send = Utils.findRequiredView(source, R.id.imageView_send, "field 'send'");
    target.actvDeviceName = Utils.findRequiredViewAsType(source, R.id.autoCompleteTextView_devices_name, "field 'actvDeviceName'", AutoCompleteTextView.class);
    target.sssTemplate = Utils.findRequiredViewAsType(source, R.id.sameSelectionSpinner_type, "field 'sssTemplate'", SameSelectionSpinner.class);
    target.messageEt = Utils.findRequiredViewAsType(source, R.id.message_text, "field 'messageEt'", EditText.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.sms_main_layout, "field 'mainLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmsSendActivity target = this.target;
    // Unbinding twice throws; target is nulled first, which marks this binding as spent.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.send = null;
    target.actvDeviceName = null;
    target.sssTemplate = null;
    target.messageEt = null;
    target.mainLayout = null;
  }
}
