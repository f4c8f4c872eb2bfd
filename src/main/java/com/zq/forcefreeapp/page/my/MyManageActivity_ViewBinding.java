/*
 * Connects MyManageActivity to its layout in the ButterKnife style, storing the views in the
 * activity's fields and sending clicks on the back, add and add-text views to onViewClicked.
 * unbind clears those fields and listeners, and it may run only once.
 */
package com.zq.forcefreeapp.page.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zq.forcefreeapp.R;

public class MyManageActivity_ViewBinding implements Unbinder {
  private MyManageActivity target;

  private View imgTobackClick;
  private View imgAddClick;
  private View tvAddmanageClick;

  @UiThread
  public MyManageActivity_ViewBinding(MyManageActivity target) {
    // The one-argument form uses the window's decor view as the root, so the lookups search the
    // whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyManageActivity_ViewBinding(final MyManageActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or wrong view type makes each required lookup throw, so the layout must keep
    // these ids and types.
    view = Utils.findRequiredView(source, R.id.img_toback, "field 'imgToback' and method 'onViewClicked'");
    target.imgToback = Utils.castView(view, R.id.img_toback, "field 'imgToback'", ImageView.class);
    imgTobackClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_add, "field 'imgAdd' and method 'onViewClicked'");
    target.imgAdd = Utils.castView(view, R.id.img_add, "field 'imgAdd'", ImageView.class);
    imgAddClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The list and the placeholder have no click handler and are only looked up and cast.
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.lyNodata = Utils.findRequiredViewAsType(source, R.id.ly_nodata, "field 'lyNodata'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_addmanage, "field 'tvAddmanage' and method 'onViewClicked'");
    target.tvAddmanage = Utils.castView(view, R.id.tv_addmanage, "field 'tvAddmanage'", TextView.class);
    tvAddmanageClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyManageActivity target = this.target;
    // target is cleared first, so a second unbind throws here instead of touching fields that were
    // already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgToback = null;
    target.imgAdd = null;
    target.rv = null;
    target.lyNodata = null;
    target.tvAddmanage = null;

    // Removing the listeners releases the anonymous listeners that capture the activity.
    imgTobackClick.setOnClickListener(null);
    imgTobackClick = null;
    imgAddClick.setOnClickListener(null);
    imgAddClick = null;
    tvAddmanageClick.setOnClickListener(null);
    tvAddmanageClick = null;
  }
}
