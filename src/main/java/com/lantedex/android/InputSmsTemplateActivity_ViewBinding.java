/*
 * Binds the SMS template form's four views by id and releases them on unbind. Construction throws
 * if any id is absent, or if title or message is not an EditText.
 */
package com.lantedex.android;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smartlocalizav2.R;

public class InputSmsTemplateActivity_ViewBinding implements Unbinder {
  private InputSmsTemplateActivity target;

  public InputSmsTemplateActivity_ViewBinding(InputSmsTemplateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public InputSmsTemplateActivity_ViewBinding(InputSmsTemplateActivity target, View source) {
    this.target = target;

    target.back = Utils.findRequiredView(source, R.id.imageView_back, "field 'back'");
    // The title is looked up with butterknife.R.id.title rather than an app id, and it must
    // resolve to an EditText.
    target.title = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'title'", EditText.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", EditText.class);
    target.addNew = Utils.findRequiredView(source, R.id.addNew, "field 'addNew'");
  }

  @Override
  public void unbind() {
    InputSmsTemplateActivity target = this.target;
    // Throws on a repeated unbind, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.title = null;
    target.message = null;
    target.addNew = null;
  }
}
