/*
 * Binds SkipRecordAllActivity's views from a root view and sends back and share clicks to
 * onViewClicked. It keeps the two clickable views so unbind can detach their listeners. unbind can
 * run only once per binding.
 */
package com.zq.forcefreeapp.page.skip;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.zq.forcefreeapp.R;

public class SkipRecordAllActivity_ViewBinding implements Unbinder {
  private SkipRecordAllActivity target;

  /**
   * Holds the img_toback view so unbind can clear its listener; the next field does the same for
   * img_share.
   */
  private View view2131296469;

  private View view2131296467;

  public SkipRecordAllActivity_ViewBinding(SkipRecordAllActivity target) {
    // Uses the window's decor view as the root, so the content layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SkipRecordAllActivity_ViewBinding(final SkipRecordAllActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, putting the description string in the message.
    view = Utils.findRequiredView(source, R.id.img_toback, "field 'imgToback' and method 'onViewClicked'");
    target.imgToback = Utils.castView(view, R.id.img_toback, "field 'imgToback'", ImageView.class);
    view2131296469 = view;
    // DebouncingOnClickListener folds rapid repeated clicks into one call of onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_share, "field 'imgShare' and method 'onViewClicked'");
    target.imgShare = Utils.castView(view, R.id.img_share, "field 'imgShare'", ImageView.class);
    view2131296467 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tablayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tablayout'", TabLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    SkipRecordAllActivity target = this.target;
    // A second call throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgToback = null;
    target.tvName = null;
    target.imgShare = null;
    target.tablayout = null;
    target.viewpager = null;

    // Clearing the listeners removes the views' references back to the activity.
    view2131296469.setOnClickListener(null);
    view2131296469 = null;
    view2131296467.setOnClickListener(null);
    view2131296467 = null;
  }
}
