/*
 * Binds ForgetPasswordActivity's annotated fields to views from its layout and sends clicks on the
 * back, code and commit views to onViewClicked. The constructor does all the binding at once and
 * throws if a required view is missing or has the wrong type. unbind clears the fields and
 * listeners again and may run only once.
 */
package com.zq.forcefreeapp.page.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zq.forcefreeapp.R;

public class ForgetPasswordActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null here marks the bindings as already released.
   */
  private ForgetPasswordActivity target;

  /**
   * Kept only so unbind can remove their click listeners.
   */
  private View viewImgToback;
  private View viewTvYanzhengma;
  private View viewTvCommit;

  public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target) {
    // Without a root view, the window's decor view is searched, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ForgetPasswordActivity_ViewBinding(final ForgetPasswordActivity target, View source) {
    this.target = target;

    View view;
    // Throws, naming the field, when the id is missing or the view is not an EditText.
    target.etMail = Utils.findRequiredViewAsType(source, R.id.et_mail, "field 'etMail'", EditText.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    // This view is both a field and a click target, so it is found once and then cast.
    view = Utils.findRequiredView(source, R.id.tv_yanzhengma, "field 'tvYanzhengma' and method 'onViewClicked'");
    target.tvYanzhengma = Utils.castView(view, R.id.tv_yanzhengma, "field 'tvYanzhengma'", TextView.class);
    viewTvYanzhengma = view;
    // A debouncing listener drops a click that follows another before the first has been handled,
    // so a quick double tap can't send the code request twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    // Only a click target, so no field is assigned.
    view = Utils.findRequiredView(source, R.id.img_toback, "method 'onViewClicked'");
    viewImgToback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_commit, "method 'onViewClicked'");
    viewTvCommit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ForgetPasswordActivity target = this.target;
    // A second unbind throws instead of clearing nulls.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etMail = null;
    target.etCode = null;
    target.tvYanzhengma = null;
    target.etPassword = null;

    // Removing the listeners lets the views stop holding the activity through target.
    viewImgToback.setOnClickListener(null);
    viewImgToback = null;
    viewTvYanzhengma.setOnClickListener(null);
    viewTvYanzhengma = null;
    viewTvCommit.setOnClickListener(null);
    viewTvCommit = null;
  }
}
