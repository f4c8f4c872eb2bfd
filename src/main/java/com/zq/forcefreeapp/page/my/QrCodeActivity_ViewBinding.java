/*
 * Binds QrCodeActivity's back button, name text, QR image and container layout to its fields by
 * view id, and sends back-button taps to its no-argument onViewClicked. unbind clears all of it
 * once.
 */
package com.zq.forcefreeapp.page.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zq.forcefreeapp.R;

public class QrCodeActivity_ViewBinding implements Unbinder {
  private QrCodeActivity target;

  private View view7f0900d5;

  /**
   * The window's decor view is the search root, so the activity's layout must already be set when
   * this runs.
   */
  public QrCodeActivity_ViewBinding(QrCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public QrCodeActivity_ViewBinding(final QrCodeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent. The message names both the field and the click
    // method that depend on it.
    view = Utils.findRequiredView(source, R.id.img_toback, "field 'imgToback' and method 'onViewClicked'");
    target.imgToback = Utils.castView(view, R.id.img_toback, "field 'imgToback'", ImageView.class);
    // The view is kept so unbind can detach its click listener.
    view7f0900d5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.imgQr = Utils.findRequiredViewAsType(source, R.id.img_qr, "field 'imgQr'", ImageView.class);
    target.ly = Utils.findRequiredViewAsType(source, R.id.ly, "field 'ly'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    QrCodeActivity target = this.target;
    // A second unbind call fails here rather than clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgToback = null;
    target.tvName = null;
    target.imgQr = null;
    target.ly = null;

    view7f0900d5.setOnClickListener(null);
    view7f0900d5 = null;
  }
}
