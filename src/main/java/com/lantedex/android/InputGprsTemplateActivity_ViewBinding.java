/*
 * Binds the GPRS template form's back button, title and message fields and add button by id, and
 * nulls them on unbind. Construction throws if an id is missing or a typed view is not an
 * EditText.
 */
package com.lantedex.android;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smartlocalizav2.R;

public class InputGprsTemplateActivity_ViewBinding implements Unbinder {
  private InputGprsTemplateActivity target;

  public InputGprsTemplateActivity_ViewBinding(InputGprsTemplateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public InputGprsTemplateActivity_ViewBinding(InputGprsTemplateActivity target, View source) {
    this.target = target;

    target.back = Utils.findRequiredView(source, R.id.imageView_back, "field 'back'");
    // Unlike the others, this id is taken from butterknife.R instead of the app's R class. The
    // view under it must still be an EditText.
    target.title = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'title'", EditText.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", EditText.class);
    target.addNew = Utils.findRequiredView(source, R.id.addNew, "field 'addNew'");
  }

  @Override
  public void unbind() {
    InputGprsTemplateActivity target = this.target;
    // The cleared target acts as a one-shot flag, so calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.title = null;
    target.message = null;
    target.addNew = null;
  }
}
