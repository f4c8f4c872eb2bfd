/*
 * Binds UpdateVersionActivity's back button, update button and four version texts to its fields by
 * id. Both buttons are wired to the same onViewClicked(View), which tells them apart by view id.
 * unbind nulls the fields and detaches both listeners.
 */
package com.zq.forcefreeapp.page.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zq.forcefreeapp.R;

public class UpdateVersionActivity_ViewBinding implements Unbinder {
  private UpdateVersionActivity target;

  private View view7f0900d5;

  private View view7f090271;

  /**
   * The search starts from the window's decor view, so the activity's layout must already be set.
   */
  public UpdateVersionActivity_ViewBinding(UpdateVersionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UpdateVersionActivity_ViewBinding(final UpdateVersionActivity target, View source) {
    this.target = target;

    View view;
    // A missing required view throws. Its message names the field and the click method that rely
    // on it.
    view = Utils.findRequiredView(source, R.id.img_toback, "field 'imgToback' and method 'onViewClicked'");
    target.imgToback = Utils.castView(view, R.id.img_toback, "field 'imgToback'", ImageView.class);
    // Each clickable view is kept so that unbind can remove its listener.
    view7f0900d5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tapped view is passed on so the activity can switch on its id.
        target.onViewClicked(p0);
      }
    });
    // This binding reuses the local variable. The back button's reference is already saved above.
    view = Utils.findRequiredView(source, R.id.tv_update, "field 'tvUpdate' and method 'onViewClicked'");
    target.tvUpdate = Utils.castView(view, R.id.tv_update, "field 'tvUpdate'", TextView.class);
    view7f090271 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvCurrentversion = Utils.findRequiredViewAsType(source, R.id.tv_currentversion, "field 'tvCurrentversion'", TextView.class);
    target.tvNewversion = Utils.findRequiredViewAsType(source, R.id.tv_newversion, "field 'tvNewversion'", TextView.class);
    target.tvText1 = Utils.findRequiredViewAsType(source, R.id.tv_text1, "field 'tvText1'", TextView.class);
    target.tvText2 = Utils.findRequiredViewAsType(source, R.id.tv_text2, "field 'tvText2'", TextView.class);
  }

  @Override
  public void unbind() {
    UpdateVersionActivity target = this.target;
    // Calling unbind twice throws instead of running a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgToback = null;
    target.tvUpdate = null;
    target.tvCurrentversion = null;
    target.tvNewversion = null;
    target.tvText1 = null;
    target.tvText2 = null;

    view7f0900d5.setOnClickListener(null);
    view7f0900d5 = null;
    view7f090271.setOnClickListener(null);
    view7f090271 = null;
  }
}
