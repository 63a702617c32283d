/*
 * Looks up each login screen view by resource id under a given root view and writes it straight
 * into the matching field of a LoginActivity, then nulls those fields again on unbind. The
 * constructor does every lookup at once, so a layout that lacks any of the ids, or holds a view of
 * the wrong class, fails at construction rather than at first use. The binding holds the activity
 * in target until unbind, which clears that reference first so that a second unbind is refused.
 */
package com.lantedex.android;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.lantedex.android.custom.SameSelectionSpinner;
import com.smartlocalizav2.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; unbind treats null here as its
   * already-cleared marker.
   */
  private LoginActivity target;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content layout must already
   * be set before this runs; otherwise the required lookups below throw IllegalStateException.
   */
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException when the id is absent or the view is not of the
    // given class; the quoted text, such as field 'ivBackground', names the field in that message.
    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.imageView_background, "field 'ivBackground'", ImageView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    target.serversSpinner = Utils.findRequiredViewAsType(source, R.id.sameSelectionSpinner_type, "field 'serversSpinner'", SameSelectionSpinner.class);
    target.layoutSelectServer = Utils.findRequiredViewAsType(source, R.id.layoutSelectServer, "field 'layoutSelectServer'", TextInputLayout.class);
    target.selectServer = Utils.findRequiredViewAsType(source, R.id.selectServer, "field 'selectServer'", AutoCompleteTextView.class);
    target.signin = Utils.findRequiredViewAsType(source, R.id.signin, "field 'signin'", CardView.class);
    target.register = Utils.findRequiredViewAsType(source, R.id.register, "field 'register'", Button.class);
    target.rememberMeCheckBox = Utils.findRequiredViewAsType(source, R.id.rememberMeCheckBox, "field 'rememberMeCheckBox'", CheckBox.class);
    target.support = Utils.findRequiredViewAsType(source, R.id.supportButton, "field 'support'", TextView.class);
    target.demo = Utils.findRequiredViewAsType(source, R.id.demoButton, "field 'demo'", TextView.class);
    target.manual = Utils.findRequiredViewAsType(source, R.id.textView_manual, "field 'manual'", TextView.class);
    target.flagClickzone = Utils.findRequiredViewAsType(source, R.id.flag_clickzone, "field 'flagClickzone'", TextView.class);
    target.flag = Utils.findRequiredViewAsType(source, R.id.flag, "field 'flag'", ImageView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.am_progressBar, "field 'progress'", ProgressBar.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_login_layout, "field 'mainLayout'", ConstraintLayout.class);
    target.poweredBy = Utils.findRequiredViewAsType(source, R.id.textView_powered_by, "field 'poweredBy'", TextView.class);
    target.logoImage = Utils.findRequiredViewAsType(source, R.id.logoimg, "field 'logoImage'", ImageView.class);
    target.rememberMeTextView = Utils.findRequiredViewAsType(source, R.id.textView_remember_me, "field 'rememberMeTextView'", TextView.class);
    target.adminLoginButton = Utils.findRequiredViewAsType(source, R.id.btn_admin_login, "field 'adminLoginButton'", Button.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second call finds target already null and throws here, so unbind can succeed only once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are touched; the lines below write through the
    // local copy.
    this.target = null;

    // Nulling the view fields means the activity no longer holds views from its window after
    // unbind, and any later read of them gets null.
    target.ivBackground = null;
    target.username = null;
    target.password = null;
    target.serversSpinner = null;
    target.signin = null;
    target.register = null;
    target.rememberMeCheckBox = null;
    target.support = null;
    target.demo = null;
    target.manual = null;
    target.flagClickzone = null;
    target.flag = null;
    target.progress = null;
    target.mainLayout = null;
    target.poweredBy = null;
    target.gpswox = null;
    target.logoImage = null;
    target.rememberMeTextView = null;
    target.adminLoginButton = null;
    target.layoutSelectServer = null;
    target.selectServer = null;
  }
}
