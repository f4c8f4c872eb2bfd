/*
 * Binds four views of SettingActivity by resource id and stores them in the activity's fields. It
 * wires each view to the activity's single onViewClicked handler through a debouncing click
 * listener. The binding keeps its own reference to each clicked view so that unbind can detach the
 * listeners later. unbind may run only once, and after it the activity's view fields are null.
 */
package com.zq.forcefreeapp.page.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zq.forcefreeapp.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as already cleared, which is why a
   * second unbind call throws.
   */
  private SettingActivity target;

  /**
   * Kept apart from the activity field so unbind can still remove the listener after that field
   * has been nulled.
   */
  private View lyGerenziliaoClickView;

  private View lyXiugaimimaClickView;

  private View tvLogoutClickView;

  private View imgTobackClickView;

  public SettingActivity_ViewBinding(SettingActivity target) {
    // Uses the window's decor view as the search root, so every bound id must be in the activity's
    // view hierarchy and the window must already exist.
    this(target, target.getWindow().getDecorView());
  }

  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent; the description string names the field and
    // method so the failure points at the binding that broke.
    view = Utils.findRequiredView(source, R.id.ly_gerenziliao, "field 'lyGerenziliao' and method 'onViewClicked'");
    target.lyGerenziliao = Utils.castView(view, R.id.ly_gerenziliao, "field 'lyGerenziliao'", LinearLayout.class);
    lyGerenziliaoClickView = view;
    // All four listeners call the same onViewClicked, so the activity must tell the views apart by
    // the view passed in; debouncing drops taps that repeat in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_xiugaimima, "field 'lyXiugaimima' and method 'onViewClicked'");
    target.lyXiugaimima = Utils.castView(view, R.id.ly_xiugaimima, "field 'lyXiugaimima'", LinearLayout.class);
    lyXiugaimimaClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_logout, "field 'tvLogout' and method 'onViewClicked'");
    target.tvLogout = Utils.castView(view, R.id.tv_logout, "field 'tvLogout'", TextView.class);
    tvLogoutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_toback, "field 'imgToback' and method 'onViewClicked'");
    target.imgToback = Utils.castView(view, R.id.img_toback, "field 'imgToback'", ImageView.class);
    imgTobackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // A second call fails fast instead of dereferencing the click views that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lyGerenziliao = null;
    target.lyXiugaimima = null;
    target.tvLogout = null;
    target.imgToback = null;

    // Listeners are removed before the references are dropped, so the views stop holding anonymous
    // listeners that capture the activity.
    lyGerenziliaoClickView.setOnClickListener(null);
    lyGerenziliaoClickView = null;
    lyXiugaimimaClickView.setOnClickListener(null);
    lyXiugaimimaClickView = null;
    tvLogoutClickView.setOnClickListener(null);
    tvLogoutClickView = null;
    imgTobackClickView.setOnClickListener(null);
    imgTobackClickView = null;
  }
}
