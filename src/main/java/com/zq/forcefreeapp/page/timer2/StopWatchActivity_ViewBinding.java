/*
 * Connects StopWatchActivity's annotated fields to views found under a root view and sends clicks
 * on all five of them to onViewClicked. For every view, the constructor looks it up, casts it,
 * assigns it to the activity, attaches a debounced click listener, and keeps it in a private
 * field. unbind walks the same views to clear the activity's fields and remove each listener.
 * unbind may be called once; after that the target is null and a second call throws.
 */
package com.zq.forcefreeapp.page.timer2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zq.forcefreeapp.R;

public class StopWatchActivity_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can reach the activity. It is nulled there to mark the binding as cleared.
   */
  private StopWatchActivity target;

  private View imgTobackClick;
  private View tvFuweiClick;
  private View tvStopClick;
  private View tvStartClick;
  private View tvFinishClick;

  /**
   * Uses the window's decor view as the root, so this must run after the activity's layout is set
   * or the lookups fail.
   */
  public StopWatchActivity_ViewBinding(StopWatchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public StopWatchActivity_ViewBinding(final StopWatchActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup carries a description naming the field and method, and that description appears
    // in the error if the id is not in the layout.
    view = Utils.findRequiredView(source, R.id.img_toback, "field 'imgToback' and method 'onViewClicked'");
    target.imgToback = Utils.castView(view, R.id.img_toback, "field 'imgToback'", ImageView.class);
    imgTobackClick = view;
    // The debouncing listener filters fast repeated taps, then forwards the tapped view.
    // onViewClicked uses the view id to choose between back, finish, reset, stop and start.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_finish, "field 'tvFinish' and method 'onViewClicked'");
    target.tvFinish = Utils.castView(view, R.id.tv_finish, "field 'tvFinish'", TextView.class);
    tvFinishClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_fuwei, "field 'tvFuwei' and method 'onViewClicked'");
    target.tvFuwei = Utils.castView(view, R.id.tv_fuwei, "field 'tvFuwei'", TextView.class);
    tvFuweiClick = view;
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
    view = Utils.findRequiredView(source, R.id.tv_start, "field 'tvStart' and method 'onViewClicked'");
    target.tvStart = Utils.castView(view, R.id.tv_start, "field 'tvStart'", TextView.class);
    tvStartClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    StopWatchActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgToback = null;
    target.tvFinish = null;
    target.tvFuwei = null;
    target.tvStop = null;
    target.tvStart = null;

    // Setting each listener to null detaches the activity from the views, and the private fields
    // are then dropped.
    imgTobackClick.setOnClickListener(null);
    imgTobackClick = null;
    tvFinishClick.setOnClickListener(null);
    tvFinishClick = null;
    tvFuweiClick.setOnClickListener(null);
    tvFuweiClick = null;
    tvStopClick.setOnClickListener(null);
    tvStopClick = null;
    tvStartClick.setOnClickListener(null);
    tvStartClick = null;
  }
}
