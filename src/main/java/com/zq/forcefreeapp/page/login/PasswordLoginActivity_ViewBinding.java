/*
 * Binds PasswordLoginActivity's two input fields to views from its layout and sends clicks on the
 * login, code-login and forgot-password views to onViewClicked. Binding happens all at once in the
 * constructor and throws if a required view is missing or has the wrong type. unbind clears the
 * fields and listeners again and may run only once.
 */
package com.zq.forcefreeapp.page.login;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zq.forcefreeapp.R;

public class PasswordLoginActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null here marks the bindings as already released.
   */
  private PasswordLoginActivity target;

  /**
   * Kept only so unbind can remove their click listeners.
   */
  private View viewTvLogin;
  private View viewTvCodelogin;
  private View viewTvForgetpassword;

  public PasswordLoginActivity_ViewBinding(PasswordLoginActivity target) {
    // Without a root view, the window's decor view is searched, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public PasswordLoginActivity_ViewBinding(final PasswordLoginActivity target, View source) {
    this.target = target;

    View view;
    // Throws, naming the field, when the id is missing or the view is not an EditText.
    target.etMail = Utils.findRequiredViewAsType(source, R.id.et_mail, "field 'etMail'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_login, "method 'onViewClicked'");
    viewTvLogin = view;
    // The debouncing listener drops a click that follows another before the first has been
    // handled, so a double tap can't send two login requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_codelogin, "method 'onViewClicked'");
    viewTvCodelogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forgetpassword, "method 'onViewClicked'");
    viewTvForgetpassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PasswordLoginActivity target = this.target;
    // A second unbind throws instead of clearing nulls.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etMail = null;
    target.etPassword = null;

    // Removing the listeners lets the views stop holding the activity through target.
    viewTvLogin.setOnClickListener(null);
    viewTvLogin = null;
    viewTvCodelogin.setOnClickListener(null);
    viewTvCodelogin = null;
    viewTvForgetpassword.setOnClickListener(null);
    viewTvForgetpassword = null;
  }
}
