/*
 * Binds the views of a WaistActivity layout to the activity's fields and sends clicks on thirteen
 * of them to the activity's onViewClicked, then undoes both on unbind. The constructor looks up
 * each view by resource id under one root view and stores it on the activity. For each clickable
 * view it also keeps a private reference, so the listener can still be removed after the
 * activity's field is cleared. The intended order is one bind followed by one unbind. unbind first
 * clears the activity fields, then detaches every listener and drops the private references.
 */
package com.zq.forcefreeapp.page.waist;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lsp.RulerView;
import com.zq.forcefreeapp.R;

/**
 * Implements Unbinder so the activity can let go of its view references. The target field set to
 * null marks an instance as spent, so each instance serves one bind and one unbind.
 */
public class WaistActivity_ViewBinding implements Unbinder {
  /**
   * The activity being filled in. It is set in the constructor and nulled by unbind, and a null
   * value here is how a second unbind is detected.
   */
  private WaistActivity target;

  /**
   * Each view* field holds one clickable view. unbind needs these to clear the listeners because
   * by then the matching activity fields are already null.
   */
  private View viewImgToback;

  private View viewTvMoredata;

  private View viewTvSave;

  private View viewRlJian;

  private View viewRlYao;

  private View viewRlDatui;

  private View viewRlBi;

  private View viewRlXiong;

  private View viewRlTun;

  private View viewRlXiaotui;

  private View viewRlJing;

  private View viewRlHuaiguanjie;

  private View viewRlErtouji;

  /**
   * Uses the window's decor view as the root, so each id is searched across the whole window. The
   * activity's content view must be set before this runs, or the lookups find nothing and throw.
   */
  public WaistActivity_ViewBinding(WaistActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source must contain every id below with the stated class. If an id is missing or a view has
   * the wrong type, a Utils call throws an IllegalStateException, so the activity fields assigned
   * before that point stay set and no later ones are.
   */
  public WaistActivity_ViewBinding(final WaistActivity target, View source) {
    this.target = target;

    // Scratch variable, reused for each view that needs both a field and a click listener.
    View view;
    // The description string only shapes the exception message. Here it names both the field and
    // the method, since this view feeds both.
    view = Utils.findRequiredView(source, R.id.img_toback, "field 'imgToback' and method 'onViewClicked'");
    target.imgToback = Utils.castView(view, R.id.img_toback, "field 'imgToback'", ImageView.class);
    viewImgToback = view;
    // After a click, DebouncingOnClickListener ignores further clicks on any debounced view until
    // a reset posted to the main thread runs. A fast double tap on one row, or two rows tapped at
    // once, therefore reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view calls this same method, so onViewClicked must tell them apart by
        // v's id.
        target.onViewClicked(v);
      }
    });
    // Display-only views: findRequiredViewAsType finds and casts in one call, and nothing is kept
    // here because there is no listener to remove later.
    target.tvJian = Utils.findRequiredViewAsType(source, R.id.tv_jian, "field 'tvJian'", TextView.class);
    target.tvBi = Utils.findRequiredViewAsType(source, R.id.tv_bi, "field 'tvBi'", TextView.class);
    target.tvXiong = Utils.findRequiredViewAsType(source, R.id.tv_xiong, "field 'tvXiong'", TextView.class);
    target.tvYao = Utils.findRequiredViewAsType(source, R.id.tv_yao, "field 'tvYao'", TextView.class);
    target.tvTun = Utils.findRequiredViewAsType(source, R.id.tv_tun, "field 'tvTun'", TextView.class);
    target.tvDatui = Utils.findRequiredViewAsType(source, R.id.tv_datui, "field 'tvDatui'", TextView.class);
    target.tvXiaotui = Utils.findRequiredViewAsType(source, R.id.tv_xiaotui, "field 'tvXiaotui'", TextView.class);
    // The view at this id must be a com.lsp RulerView. If the layout declares another class there,
    // the cast throws.
    target.rulerview = Utils.findRequiredViewAsType(source, R.id.rulerview, "field 'rulerview'", RulerView.class);
    target.tvWidth = Utils.findRequiredViewAsType(source, R.id.tv_width, "field 'tvWidth'", TextView.class);
    // Same find, cast, keep and listen pattern as the back image above, repeated for each
    // clickable view that follows.
    view = Utils.findRequiredView(source, R.id.tv_moredata, "field 'tvMoredata' and method 'onViewClicked'");
    target.tvMoredata = Utils.castView(view, R.id.tv_moredata, "field 'tvMoredata'", TextView.class);
    viewTvMoredata = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onViewClicked'");
    target.tvSave = Utils.castView(view, R.id.tv_save, "field 'tvSave'", TextView.class);
    viewTvSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // r1 and tv1 get no listener, so only the activity holds them.
    target.r1 = Utils.findRequiredViewAsType(source, R.id.r1, "field 'r1'", RelativeLayout.class);
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_jian, "field 'rlJian' and method 'onViewClicked'");
    target.rlJian = Utils.castView(view, R.id.rl_jian, "field 'rlJian'", RelativeLayout.class);
    viewRlJian = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv2, "field 'tv2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_yao, "field 'rlYao' and method 'onViewClicked'");
    target.rlYao = Utils.castView(view, R.id.rl_yao, "field 'rlYao'", RelativeLayout.class);
    viewRlYao = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tv3 = Utils.findRequiredViewAsType(source, R.id.tv3, "field 'tv3'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_datui, "field 'rlDatui' and method 'onViewClicked'");
    target.rlDatui = Utils.castView(view, R.id.rl_datui, "field 'rlDatui'", RelativeLayout.class);
    viewRlDatui = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tv4 = Utils.findRequiredViewAsType(source, R.id.tv4, "field 'tv4'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_bi, "field 'rlBi' and method 'onViewClicked'");
    target.rlBi = Utils.castView(view, R.id.rl_bi, "field 'rlBi'", RelativeLayout.class);
    viewRlBi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tv5 = Utils.findRequiredViewAsType(source, R.id.tv5, "field 'tv5'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_xiong, "field 'rlXiong' and method 'onViewClicked'");
    target.rlXiong = Utils.castView(view, R.id.rl_xiong, "field 'rlXiong'", RelativeLayout.class);
    viewRlXiong = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tv6 = Utils.findRequiredViewAsType(source, R.id.tv6, "field 'tv6'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_tun, "field 'rlTun' and method 'onViewClicked'");
    target.rlTun = Utils.castView(view, R.id.rl_tun, "field 'rlTun'", RelativeLayout.class);
    viewRlTun = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tv7 = Utils.findRequiredViewAsType(source, R.id.tv7, "field 'tv7'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_xiaotui, "field 'rlXiaotui' and method 'onViewClicked'");
    target.rlXiaotui = Utils.castView(view, R.id.rl_xiaotui, "field 'rlXiaotui'", RelativeLayout.class);
    viewRlXiaotui = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These images are only bound here, and no listener is set on them. Each one appears to sit
    // beside a row of the same suffix, but that pairing is not wired anywhere in this class.
    target.imgJian = Utils.findRequiredViewAsType(source, R.id.img_jian, "field 'imgJian'", ImageView.class);
    target.imgXiong = Utils.findRequiredViewAsType(source, R.id.img_xiong, "field 'imgXiong'", ImageView.class);
    target.imgBi = Utils.findRequiredViewAsType(source, R.id.img_bi, "field 'imgBi'", ImageView.class);
    target.imgYao = Utils.findRequiredViewAsType(source, R.id.img_yao, "field 'imgYao'", ImageView.class);
    target.imgTun = Utils.findRequiredViewAsType(source, R.id.img_tun, "field 'imgTun'", ImageView.class);
    target.imgDatui = Utils.findRequiredViewAsType(source, R.id.img_datui, "field 'imgDatui'", ImageView.class);
    target.imgXiaotui = Utils.findRequiredViewAsType(source, R.id.img_xiaotui, "field 'imgXiaotui'", ImageView.class);
    target.tv8 = Utils.findRequiredViewAsType(source, R.id.tv8, "field 'tv8'", TextView.class);
    target.tvHuaiguanjie = Utils.findRequiredViewAsType(source, R.id.tv_huaiguanjie, "field 'tvHuaiguanjie'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_huaiguanjie, "field 'rlHuaiguanjie' and method 'onViewClicked'");
    target.rlHuaiguanjie = Utils.castView(view, R.id.rl_huaiguanjie, "field 'rlHuaiguanjie'", RelativeLayout.class);
    viewRlHuaiguanjie = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // This image is bound after its row's listener has been set, so a failure here leaves the row
    // clickable on an activity that is only partly bound.
    target.imgHuaiguanjie = Utils.findRequiredViewAsType(source, R.id.img_huaiguanjie, "field 'imgHuaiguanjie'", ImageView.class);
    target.tv9 = Utils.findRequiredViewAsType(source, R.id.tv9, "field 'tv9'", TextView.class);
    target.tvJing = Utils.findRequiredViewAsType(source, R.id.tv_jing, "field 'tvJing'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_jing, "field 'rlJing' and method 'onViewClicked'");
    target.rlJing = Utils.castView(view, R.id.rl_jing, "field 'rlJing'", RelativeLayout.class);
    viewRlJing = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tv10 = Utils.findRequiredViewAsType(source, R.id.tv10, "field 'tv10'", TextView.class);
    target.tvErtouji = Utils.findRequiredViewAsType(source, R.id.tv_ertouji, "field 'tvErtouji'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_ertouji, "field 'rlErtouji' and method 'onViewClicked'");
    target.rlErtouji = Utils.castView(view, R.id.rl_ertouji, "field 'rlErtouji'", RelativeLayout.class);
    viewRlErtouji = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These are the last lookups. If they succeed, every activity field named in unbind has been
    // assigned.
    target.imgJing = Utils.findRequiredViewAsType(source, R.id.img_jing, "field 'imgJing'", ImageView.class);
    target.imgErtouji = Utils.findRequiredViewAsType(source, R.id.img_ertouji, "field 'imgErtouji'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Copies target to a local variable so the field can be cleared at once while the local is
    // used for the clean-up below.
    WaistActivity target = this.target;
    // A second call to unbind fails loudly instead of passing silently, and so does any call after
    // unbind, since target is null from then on.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clears target before the activity fields, so an exception partway through still leaves this
    // binder marked as spent.
    this.target = null;

    // Once these fields are null, activity code that touches them after unbind gets a
    // NullPointerException. The activity also stops referencing the old views.
    target.imgToback = null;
    target.tvJian = null;
    target.tvBi = null;
    target.tvXiong = null;
    target.tvYao = null;
    target.tvTun = null;
    target.tvDatui = null;
    target.tvXiaotui = null;
    target.rulerview = null;
    target.tvWidth = null;
    target.tvMoredata = null;
    target.tvSave = null;
    target.r1 = null;
    target.tv1 = null;
    target.rlJian = null;
    target.tv2 = null;
    target.rlYao = null;
    target.tv3 = null;
    target.rlDatui = null;
    target.tv4 = null;
    target.rlBi = null;
    target.tv5 = null;
    target.rlXiong = null;
    target.tv6 = null;
    target.rlTun = null;
    target.tv7 = null;
    target.rlXiaotui = null;
    target.imgJian = null;
    target.imgXiong = null;
    target.imgBi = null;
    target.imgYao = null;
    target.imgTun = null;
    target.imgDatui = null;
    target.imgXiaotui = null;
    target.tv8 = null;
    target.tvHuaiguanjie = null;
    target.rlHuaiguanjie = null;
    target.imgHuaiguanjie = null;
    target.tv9 = null;
    target.tvJing = null;
    target.rlJing = null;
    target.tv10 = null;
    target.tvErtouji = null;
    target.rlErtouji = null;
    target.imgJing = null;
    target.imgErtouji = null;

    // Each listener captured the final target, so the view held a path back to the activity.
    // Setting the listener to null breaks that path, and the private field goes too. The order
    // matters: the activity fields are already null, so these private references are the only way
    // to reach the views.
    viewImgToback.setOnClickListener(null);
    viewImgToback = null;
    viewTvMoredata.setOnClickListener(null);
    viewTvMoredata = null;
    viewTvSave.setOnClickListener(null);
    viewTvSave = null;
    viewRlJian.setOnClickListener(null);
    viewRlJian = null;
    viewRlYao.setOnClickListener(null);
    viewRlYao = null;
    viewRlDatui.setOnClickListener(null);
    viewRlDatui = null;
    viewRlBi.setOnClickListener(null);
    viewRlBi = null;
    viewRlXiong.setOnClickListener(null);
    viewRlXiong = null;
    viewRlTun.setOnClickListener(null);
    viewRlTun = null;
    viewRlXiaotui.setOnClickListener(null);
    viewRlXiaotui = null;
    viewRlHuaiguanjie.setOnClickListener(null);
    viewRlHuaiguanjie = null;
    viewRlJing.setOnClickListener(null);
    viewRlJing = null;
    viewRlErtouji.setOnClickListener(null);
    viewRlErtouji = null;
  }
}
