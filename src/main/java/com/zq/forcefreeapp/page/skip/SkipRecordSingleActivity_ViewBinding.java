/*
 * Binds SkipRecordSingleActivity's thirteen views from a root view. Four of them (back, share,
 * statistics icon, search-more) are wired to onViewClicked, each through its own debouncing
 * listener. Those four views are kept in fields so unbind can detach their listeners, and unbind
 * can run only once.
 */
package com.zq.forcefreeapp.page.skip;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zq.forcefreeapp.R;

public class SkipRecordSingleActivity_ViewBinding implements Unbinder {
  private SkipRecordSingleActivity target;

  /**
   * This and the next three fields hold the clickable views for img_toback, img_share, img_tongji
   * and tv_searchmore, in that order, so unbind can clear their listeners.
   */
  private View view2131296469;

  private View view2131296467;

  private View view2131296470;

  private View view2131296855;

  public SkipRecordSingleActivity_ViewBinding(SkipRecordSingleActivity target) {
    // Uses the window's decor view as root, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SkipRecordSingleActivity_ViewBinding(final SkipRecordSingleActivity target, View source) {
    this.target = target;

    View view;
    // Clickable views are fetched as plain View and then cast, because the same object is also
    // stored and given a listener; display-only views are fetched already typed.
    view = Utils.findRequiredView(source, R.id.img_toback, "field 'imgToback' and method 'onViewClicked'");
    target.imgToback = Utils.castView(view, R.id.img_toback, "field 'imgToback'", ImageView.class);
    view2131296469 = view;
    // Every clickable view forwards to the same onViewClicked, which tells them apart by view id.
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
    view = Utils.findRequiredView(source, R.id.img_tongji, "field 'imgTongji' and method 'onViewClicked'");
    target.imgTongji = Utils.castView(view, R.id.img_tongji, "field 'imgTongji'", ImageView.class);
    view2131296470 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These eight views only get field assignments; a missing id or wrong type throws with the
    // description string.
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    target.tvData = Utils.findRequiredViewAsType(source, R.id.tv_data, "field 'tvData'", TextView.class);
    target.tvMode = Utils.findRequiredViewAsType(source, R.id.tv_mode, "field 'tvMode'", TextView.class);
    target.tvDevicename = Utils.findRequiredViewAsType(source, R.id.tv_devicename, "field 'tvDevicename'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvCalera = Utils.findRequiredViewAsType(source, R.id.tv_calera, "field 'tvCalera'", TextView.class);
    target.tvAvancedspeed = Utils.findRequiredViewAsType(source, R.id.tv_avancedspeed, "field 'tvAvancedspeed'", TextView.class);
    target.tvMaxspeed = Utils.findRequiredViewAsType(source, R.id.tv_maxspeed, "field 'tvMaxspeed'", TextView.class);
    // tv_searchmore is a clickable TextView, dispatched the same way as the icons.
    view = Utils.findRequiredView(source, R.id.tv_searchmore, "field 'tvSearchmore' and method 'onViewClicked'");
    target.tvSearchmore = Utils.castView(view, R.id.tv_searchmore, "field 'tvSearchmore'", TextView.class);
    view2131296855 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SkipRecordSingleActivity target = this.target;
    // A second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the activity no longer references its views.
    target.imgToback = null;
    target.tvName = null;
    target.imgShare = null;
    target.imgTongji = null;
    target.tvNum = null;
    target.tvData = null;
    target.tvMode = null;
    target.tvDevicename = null;
    target.tvTime = null;
    target.tvCalera = null;
    target.tvAvancedspeed = null;
    target.tvMaxspeed = null;
    target.tvSearchmore = null;

    // The stored views are always non-null here because the constructor assigned all four;
    // removing their listeners drops the link back to the activity.
    view2131296469.setOnClickListener(null);
    view2131296469 = null;
    view2131296467.setOnClickListener(null);
    view2131296467 = null;
    view2131296470.setOnClickListener(null);
    view2131296470 = null;
    view2131296855.setOnClickListener(null);
    view2131296855 = null;
  }
}
