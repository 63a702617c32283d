/*
 * Looks up the views of an add-custom-event screen by resource id and stores them in the
 * activity's fields, then clears those fields on unbind. The constructor does all binding at once;
 * unbind may run only once afterwards, releasing the activity and its views.
 */
package com.lantedex.android;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smartlocalizav2.R;

public class AddCustomEventActivity_ViewBinding implements Unbinder {
  private AddCustomEventActivity target;

  public AddCustomEventActivity_ViewBinding(AddCustomEventActivity target) {
    // Uses the window's decor view as the lookup root, so ids are searched in the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public AddCustomEventActivity_ViewBinding(AddCustomEventActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent, and the quoted text names the field in that
    // error. The AsType variants also cast the view to the given widget class.
    target.back = Utils.findRequiredView(source, R.id.imageView_back, "field 'back'");
    target.showAlways = Utils.findRequiredViewAsType(source, R.id.showAlways, "field 'showAlways'", CheckBox.class);
    target.protocol = Utils.findRequiredViewAsType(source, R.id.protocol, "field 'protocol'", Spinner.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", EditText.class);
    target.addCustomEvent = Utils.findRequiredView(source, R.id.addCustomEvent, "field 'addCustomEvent'");
    target.contentLayout = Utils.findRequiredView(source, R.id.contentLayout, "field 'contentLayout'");
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
    target.paramName = Utils.findRequiredViewAsType(source, R.id.paramName, "field 'paramName'", EditText.class);
    target.comparison = Utils.findRequiredViewAsType(source, R.id.comparison, "field 'comparison'", Spinner.class);
    target.paramValue = Utils.findRequiredViewAsType(source, R.id.paramValue, "field 'paramValue'", EditText.class);
    target.addCondition = Utils.findRequiredView(source, R.id.addCondition, "field 'addCondition'");
  }

  @Override
  public void unbind() {
    AddCustomEventActivity target = this.target;
    // A second call throws here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.showAlways = null;
    target.protocol = null;
    target.message = null;
    target.addCustomEvent = null;
    target.contentLayout = null;
    target.list = null;
    target.paramName = null;
    target.comparison = null;
    target.paramValue = null;
    target.addCondition = null;
  }
}
