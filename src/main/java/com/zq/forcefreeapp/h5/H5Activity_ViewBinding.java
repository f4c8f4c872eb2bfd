/*
 * Binds H5Activity's view fields from a root view and routes the back icon's clicks to
 * onViewClicked through a debouncing listener. Each required lookup throws if the id is absent or
 * of the wrong type, with a message naming the field. unbind nulls the fields, detaches the
 * listener and refuses a second call.
 */
package com.zq.forcefreeapp.h5;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zq.forcefreeapp.R;

public class H5Activity_ViewBinding implements Unbinder {
  private H5Activity target;

  private View toBackView;

  public H5Activity_ViewBinding(H5Activity target) {
    // Uses the activity window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  public H5Activity_ViewBinding(final H5Activity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.img_toback, "field 'toback' and method 'onViewClicked'");
    target.toback = Utils.castView(view, R.id.img_toback, "field 'toback'", ImageView.class);
    // Kept so unbind can detach the click listener after the target's fields are nulled.
    toBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
  }

  @Override
  public void unbind() {
    H5Activity target = this.target;
    // Clearing target below makes any later unbind call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toback = null;
    target.text = null;
    target.pb = null;
    target.webview = null;

    toBackView.setOnClickListener(null);
    toBackView = null;
  }
}
