/*
 * Connects DownTimeActivity's annotated fields to views found under a root view and sends clicks
 * on five views to onViewClicked. The constructor assigns each field. For every clickable view it
 * also keeps the view in a private field, so unbind can later remove that view's listener. unbind
 * clears the activity's view fields and all five listeners. It may run once; a second call throws.
 */
package com.zq.forcefreeapp.page.timer2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.shawnlin.numberpicker.NumberPicker;
import com.zq.forcefreeapp.R;

public class DownTimeActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is what marks the bindings as already cleared.
   */
  private DownTimeActivity target;

  private View imgTobackClick;
  private View tvFuweiClick;
  private View tvStopClick;
  private View tvStartClick;
  private View tvFinishClick;

  /**
   * Uses the window's decor view as the root, so the activity's layout must already be set or the
   * required-view lookups fail.
   */
  public DownTimeActivity_ViewBinding(DownTimeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DownTimeActivity_ViewBinding(final DownTimeActivity target, View source) {
    this.target = target;

    View view;
    // The description string is only used to name the field and method in the error raised when
    // the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.img_toback, "field 'imgToback' and method 'onViewClicked'");
    target.imgToback = Utils.castView(view, R.id.img_toback, "field 'imgToback'", ImageView.class);
    imgTobackClick = view;
    // The debouncing listener filters rapid repeated clicks before passing the clicked view to
    // onViewClicked, whose switch on the view id picks the command.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The wheels are only looked up and cast by type. They get no click listener here, because the
    // activity registers its own value-change listener on them.
    target.numberPicker1 = Utils.findRequiredViewAsType(source, R.id.number_picker1, "field 'numberPicker1'", NumberPicker.class);
    target.numberPicker2 = Utils.findRequiredViewAsType(source, R.id.number_picker2, "field 'numberPicker2'", NumberPicker.class);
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
    DownTimeActivity target = this.target;
    // Read target into a local first, so the fields can still be cleared after this.target is set
    // to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to views from the bound layout.
    target.imgToback = null;
    target.numberPicker1 = null;
    target.numberPicker2 = null;
    target.tvFinish = null;
    target.tvFuwei = null;
    target.tvStop = null;
    target.tvStart = null;

    // Removing each listener breaks the link from the view back to the activity through the
    // anonymous listener.
    imgTobackClick.setOnClickListener(null);
    imgTobackClick = null;
    tvFuweiClick.setOnClickListener(null);
    tvFuweiClick = null;
    tvStopClick.setOnClickListener(null);
    tvStopClick = null;
    tvStartClick.setOnClickListener(null);
    tvStartClick = null;
    tvFinishClick.setOnClickListener(null);
    tvFinishClick = null;
  }
}
