/*
 * Wires TimerActivity to its back button, fragment container, three tab TextViews and name label.
 * Only the back button gets a debouncing click listener here, and it calls onViewClicked with no
 * argument. unbind nulls the fields, detaches that listener and clears the target, so a second
 * call throws.
 */
package com.zq.forcefreeapp.page.timer;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zq.forcefreeapp.R;

public class TimerActivity_ViewBinding implements Unbinder {
  private TimerActivity target;

  private View imgToBackClickView;

  @UiThread
  public TimerActivity_ViewBinding(TimerActivity target) {
    // Uses the window's decor view as the root, so the layout must already be set or the required
    // lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TimerActivity_ViewBinding(final TimerActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.img_toback, "field 'imgToback' and method 'onViewClicked'");
    target.imgToback = Utils.castView(view, R.id.img_toback, "field 'imgToback'", ImageView.class);
    imgToBackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragmentContainer'", FrameLayout.class);
    // The tabs get no listener here; TimerActivity attaches its own in initView.
    target.text1 = Utils.findRequiredViewAsType(source, R.id.text_1, "field 'text1'", TextView.class);
    target.text2 = Utils.findRequiredViewAsType(source, R.id.text_2, "field 'text2'", TextView.class);
    target.text3 = Utils.findRequiredViewAsType(source, R.id.text_3, "field 'text3'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TimerActivity target = this.target;
    // Fails on a second unbind, before any field is changed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgToback = null;
    target.fragmentContainer = null;
    target.text1 = null;
    target.text2 = null;
    target.text3 = null;
    target.tvName = null;

    imgToBackClickView.setOnClickListener(null);
    imgToBackClickView = null;
  }
}
