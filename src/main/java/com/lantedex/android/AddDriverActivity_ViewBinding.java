/*
 * Links AddDriverActivity's view fields to views in its layout by id and clears them again on
 * unbind. The one-argument constructor searches the window's decor view. Each lookup throws an
 * exception naming the field if the id is absent or, for the typed lookups, if the view has
 * another class. unbind may run once: it drops the activity reference and nulls every field, and a
 * second call throws.
 */
package com.lantedex.android;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smartlocalizav2.R;

public class AddDriverActivity_ViewBinding implements Unbinder {
  private AddDriverActivity target;

  public AddDriverActivity_ViewBinding(AddDriverActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddDriverActivity_ViewBinding(AddDriverActivity target, View source) {
    this.target = target;

    // The quoted text only labels the field in the failure message if the lookup fails.
    target.back = Utils.findRequiredView(source, R.id.imageView_back, "field 'back'");
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
    target.devices = Utils.findRequiredViewAsType(source, R.id.device, "field 'devices'", Spinner.class);
    target.rfid = Utils.findRequiredViewAsType(source, R.id.rfid, "field 'rfid'", EditText.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", EditText.class);
    target.addDriver = Utils.findRequiredView(source, R.id.addDriver, "field 'addDriver'");
    target.contentLayout = Utils.findRequiredView(source, R.id.contentLayout, "field 'contentLayout'");
    target.loading_layout = Utils.findRequiredView(source, R.id.loading_layout, "field 'loading_layout'");
  }

  @Override
  public void unbind() {
    AddDriverActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields means any later unbind call hits the check above
    // instead of running twice.
    this.target = null;

    target.back = null;
    target.name = null;
    target.devices = null;
    target.rfid = null;
    target.phone = null;
    target.email = null;
    target.description = null;
    target.addDriver = null;
    target.contentLayout = null;
    target.loading_layout = null;
  }
}
