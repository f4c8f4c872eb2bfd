/*
 * Connects SingleModeActivity's annotated fields to views under a root view and sends clicks on
 * four views to onViewClicked. The constructor looks up each view and assigns it. For the back,
 * finish, start and stop views it also attaches a click listener and keeps the view in a private
 * field. unbind later uses those fields to remove the listeners and clears every field in the
 * activity. It may run only once.
 */
package com.zq.forcefreeapp.page.timer2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zq.forcefreeapp.R;

public class SingleModeActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which makes a second unbind throw.
   */
  private SingleModeActivity target;

  private View imgTobackClick;
  private View tvStopClick;
  private View tvStartClick;
  private View tvFinishClick;

  /**
   * Binds against the window's decor view, so the activity's content view must be set before this
   * runs.
   */
  public SingleModeActivity_ViewBinding(SingleModeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SingleModeActivity_ViewBinding(final SingleModeActivity target, View source) {
    this.target = target;

    View view;
    // If the id is missing, the lookup fails and the message names the field and method.
    view = Utils.findRequiredView(source, R.id.img_toback, "field 'imgToback' and method 'onViewClicked'");
    target.imgToback = Utils.castView(view, R.id.img_toback, "field 'imgToback'", ImageView.class);
    imgTobackClick = view;
    // Rapid repeated clicks are filtered before the view reaches onViewClicked, which switches on
    // its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These four text views are display-only. They get no listener, which is why no private click
    // field is kept for them.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvTraintime = Utils.findRequiredViewAsType(source, R.id.tv_traintime, "field 'tvTraintime'", TextView.class);
    target.tvResttime = Utils.findRequiredViewAsType(source, R.id.tv_resttime, "field 'tvResttime'", TextView.class);
    target.tvLoop = Utils.findRequiredViewAsType(source, R.id.tv_loop, "field 'tvLoop'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_finish, "field 'tvFinish' and method 'onViewClicked'");
    target.tvFinish = Utils.castView(view, R.id.tv_finish, "field 'tvFinish'", TextView.class);
    tvFinishClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_start, "field 'tvStart' and method 'onViewClicked'");
    target.tvStart = Utils.castView(view, R.id.tv_start, "field 'tvStart'", TextView.class);
    tvStartClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_stop, "field 'tvStop' and method 'onViewClicked'");
    target.tvStop = Utils.castView(view, R.id.tv_stop, "field 'tvStop'", TextView.class);
    tvStopClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SingleModeActivity target = this.target;
    // Clearing target first makes any later call fail fast instead of touching views that are
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to all eight bound views.
    target.imgToback = null;
    target.tvName = null;
    target.tvTraintime = null;
    target.tvResttime = null;
    target.tvLoop = null;
    target.tvFinish = null;
    target.tvStart = null;
    target.tvStop = null;

    // Each listener holds the activity through its anonymous class, so removing it lets the views
    // stop referring to the activity.
    imgTobackClick.setOnClickListener(null);
    imgTobackClick = null;
    tvFinishClick.setOnClickListener(null);
    tvFinishClick = null;
    tvStartClick.setOnClickListener(null);
    tvStartClick = null;
    tvStopClick.setOnClickListener(null);
    tvStopClick = null;
  }
}
