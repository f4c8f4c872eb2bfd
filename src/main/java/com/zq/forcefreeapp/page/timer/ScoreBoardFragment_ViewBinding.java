/*
 * Wires ScoreBoardFragment to the views under a source view: five EditTexts, an up and a down
 * ImageView beside each, and three clock TextViews. Each of the ten ImageViews gets a debouncing
 * click listener, and every one of them calls target.onViewClicked with the clicked view, so the
 * fragment tells the buttons apart by view id. The constructor must run before the fragment reads
 * its fields. unbind nulls those fields, detaches the listeners and clears the target, so a second
 * unbind throws.
 */
package com.zq.forcefreeapp.page.timer;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zq.forcefreeapp.R;

public class ScoreBoardFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; null here marks the bindings as cleared, which the check in
   * unbind relies on.
   */
  private ScoreBoardFragment target;

  /**
   * Kept apart from target.imgHomeUp because unbind nulls the target's fields first and still
   * needs this reference to detach the listener; the other nine click-view fields work the same
   * way.
   */
  private View imgHomeUpClickView;

  private View imgHomeDownClickView;

  private View imgPeriodUpClickView;

  private View imgPeriodDownClickView;

  private View imgGuestUpClickView;

  private View imgGuestDownClickView;

  private View imgFoul1UpClickView;

  private View imgFoul1DownClickView;

  private View imgFoul2UpClickView;

  private View imgFoul2DownClickView;

  @UiThread
  public ScoreBoardFragment_ViewBinding(final ScoreBoardFragment target, View source) {
    this.target = target;

    View view;
    target.etHome = Utils.findRequiredViewAsType(source, R.id.et_home, "field 'etHome'", EditText.class);
    // findRequiredView returns a plain View so the same object can be stored both as the click
    // view here and, after castView checks its type, as the target's ImageView.
    view = Utils.findRequiredView(source, R.id.img_home_up, "field 'imgHomeUp' and method 'onViewClicked'");
    target.imgHomeUp = Utils.castView(view, R.id.img_home_up, "field 'imgHomeUp'", ImageView.class);
    imgHomeUpClickView = view;
    // The debouncing listener drops a click that follows a handled one too closely, so a fast
    // double tap on an up arrow triggers one call, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The clicked view is passed through, so the single onViewClicked handler can switch on
        // its id to find which counter and direction was pressed.
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_home_down, "field 'imgHomeDown' and method 'onViewClicked'");
    target.imgHomeDown = Utils.castView(view, R.id.img_home_down, "field 'imgHomeDown'", ImageView.class);
    imgHomeDownClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The period, guest and two foul rows follow the same pattern as the home row: required
    // EditText, then the up and down arrows with their listeners.
    target.etPeriod = Utils.findRequiredViewAsType(source, R.id.et_period, "field 'etPeriod'", EditText.class);
    view = Utils.findRequiredView(source, R.id.img_period_up, "field 'imgPeriodUp' and method 'onViewClicked'");
    target.imgPeriodUp = Utils.castView(view, R.id.img_period_up, "field 'imgPeriodUp'", ImageView.class);
    imgPeriodUpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_period_down, "field 'imgPeriodDown' and method 'onViewClicked'");
    target.imgPeriodDown = Utils.castView(view, R.id.img_period_down, "field 'imgPeriodDown'", ImageView.class);
    imgPeriodDownClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.etGuest = Utils.findRequiredViewAsType(source, R.id.et_guest, "field 'etGuest'", EditText.class);
    view = Utils.findRequiredView(source, R.id.img_guest_up, "field 'imgGuestUp' and method 'onViewClicked'");
    target.imgGuestUp = Utils.castView(view, R.id.img_guest_up, "field 'imgGuestUp'", ImageView.class);
    imgGuestUpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_guest_down, "field 'imgGuestDown' and method 'onViewClicked'");
    target.imgGuestDown = Utils.castView(view, R.id.img_guest_down, "field 'imgGuestDown'", ImageView.class);
    imgGuestDownClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.etFoul1 = Utils.findRequiredViewAsType(source, R.id.et_foul1, "field 'etFoul1'", EditText.class);
    view = Utils.findRequiredView(source, R.id.img_foul1_up, "field 'imgFoul1Up' and method 'onViewClicked'");
    target.imgFoul1Up = Utils.castView(view, R.id.img_foul1_up, "field 'imgFoul1Up'", ImageView.class);
    imgFoul1UpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_foul1_down, "field 'imgFoul1Down' and method 'onViewClicked'");
    target.imgFoul1Down = Utils.castView(view, R.id.img_foul1_down, "field 'imgFoul1Down'", ImageView.class);
    imgFoul1DownClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.etFoul2 = Utils.findRequiredViewAsType(source, R.id.et_foul2, "field 'etFoul2'", EditText.class);
    view = Utils.findRequiredView(source, R.id.img_foul2_up, "field 'imgFoul2Up' and method 'onViewClicked'");
    target.imgFoul2Up = Utils.castView(view, R.id.img_foul2_up, "field 'imgFoul2Up'", ImageView.class);
    imgFoul2UpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_foul2_down, "field 'imgFoul2Down' and method 'onViewClicked'");
    target.imgFoul2Down = Utils.castView(view, R.id.img_foul2_down, "field 'imgFoul2Down'", ImageView.class);
    imgFoul2DownClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The three clock TextViews are bound for display only and get no click listener.
    target.tvGameHour = Utils.findRequiredViewAsType(source, R.id.tv_game_hour, "field 'tvGameHour'", TextView.class);
    target.tvGameMinute = Utils.findRequiredViewAsType(source, R.id.tv_game_minute, "field 'tvGameMinute'", TextView.class);
    target.tvGameSecond = Utils.findRequiredViewAsType(source, R.id.tv_game_second, "field 'tvGameSecond'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScoreBoardFragment target = this.target;
    // A second unbind, or one after the target was cleared, fails here before any field is
    // touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are nulled, so any later call on this binding hits
    // the check above.
    this.target = null;

    target.etHome = null;
    target.imgHomeUp = null;
    target.imgHomeDown = null;
    target.etPeriod = null;
    target.imgPeriodUp = null;
    target.imgPeriodDown = null;
    target.etGuest = null;
    target.imgGuestUp = null;
    target.imgGuestDown = null;
    target.etFoul1 = null;
    target.imgFoul1Up = null;
    target.imgFoul1Down = null;
    target.etFoul2 = null;
    target.imgFoul2Up = null;
    target.imgFoul2Down = null;
    target.tvGameHour = null;
    target.tvGameMinute = null;
    target.tvGameSecond = null;

    // Removing each listener also drops the anonymous listener's captured reference to the
    // fragment, so the arrow views no longer keep it reachable.
    imgHomeUpClickView.setOnClickListener(null);
    imgHomeUpClickView = null;
    imgHomeDownClickView.setOnClickListener(null);
    imgHomeDownClickView = null;
    imgPeriodUpClickView.setOnClickListener(null);
    imgPeriodUpClickView = null;
    imgPeriodDownClickView.setOnClickListener(null);
    imgPeriodDownClickView = null;
    imgGuestUpClickView.setOnClickListener(null);
    imgGuestUpClickView = null;
    imgGuestDownClickView.setOnClickListener(null);
    imgGuestDownClickView = null;
    imgFoul1UpClickView.setOnClickListener(null);
    imgFoul1UpClickView = null;
    imgFoul1DownClickView.setOnClickListener(null);
    imgFoul1DownClickView = null;
    imgFoul2UpClickView.setOnClickListener(null);
    imgFoul2UpClickView = null;
    imgFoul2DownClickView.setOnClickListener(null);
    imgFoul2DownClickView = null;
  }
}
