/*
 * Looks up every view a WaistDetailsActivity uses and assigns it to the activity's fields; through
 * Utils, a missing id or wrong view type fails at once. The eleven clickable views are the back
 * arrow and ten part rows. Each gets a DebouncingOnClickListener that hands the tapped view to
 * onViewClicked, and each is also kept in a field of this object. unbind() nulls the activity's
 * fields, then detaches those listeners and drops them; it may be called only once.
 */
package com.zq.forcefreeapp.page.waist;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.zq.forcefreeapp.R;

/**
 * Binds the views and click handlers of a WaistDetailsActivity and releases them again in unbind().
 */
public class WaistDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind(); null afterwards marks the binding as already released.
   */
  private WaistDetailsActivity target;

  /**
   * Each view field here holds a clickable view only so unbind() can remove its listener after the
   * activity's own field has been nulled.
   */
  private View viewImgToback;

  private View viewRlJian;

  private View viewRlBi;

  private View viewRlXiong;

  private View viewRlYao;

  private View viewRlTun;

  private View viewRlDatui;

  private View viewRlXiaotui;

  private View viewRlHuaiguanjie;

  private View viewRlErtouji;

  private View viewRlJing;

  /**
   * Binds against the window's decor view, so the activity's content view must be set before this
   * is created.
   */
  public WaistDetailsActivity_ViewBinding(WaistDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup here is required: a missing id or wrong type throws instead of leaving a field
   * null.
   */
  public WaistDetailsActivity_ViewBinding(final WaistDetailsActivity target, View source) {
    this.target = target;

    View view;
    // The text names the field and the method, and is used in the exception message when the view
    // is missing.
    view = Utils.findRequiredView(source, R.id.img_toback, "field 'imgToback' and method 'onViewClicked'");
    target.imgToback = Utils.castView(view, R.id.img_toback, "field 'imgToback'", ImageView.class);
    viewImgToback = view;
    // ButterKnife's debouncing listener lets quick repeated taps, across all bound views, reach
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tapped view is passed unchanged, so onViewClicked must tell the eleven clickable
        // views apart itself.
        target.onViewClicked(p0);
      }
    });
    // The labels tv1 to tv10 are found without click listeners.
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", TextView.class);
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv2, "field 'tv2'", TextView.class);
    target.tv3 = Utils.findRequiredViewAsType(source, R.id.tv3, "field 'tv3'", TextView.class);
    target.tv4 = Utils.findRequiredViewAsType(source, R.id.tv4, "field 'tv4'", TextView.class);
    target.tv5 = Utils.findRequiredViewAsType(source, R.id.tv5, "field 'tv5'", TextView.class);
    target.tv6 = Utils.findRequiredViewAsType(source, R.id.tv6, "field 'tv6'", TextView.class);
    target.tv7 = Utils.findRequiredViewAsType(source, R.id.tv7, "field 'tv7'", TextView.class);
    target.tv8 = Utils.findRequiredViewAsType(source, R.id.tv8, "field 'tv8'", TextView.class);
    target.tv9 = Utils.findRequiredViewAsType(source, R.id.tv9, "field 'tv9'", TextView.class);
    target.tv10 = Utils.findRequiredViewAsType(source, R.id.tv10, "field 'tv10'", TextView.class);
    // viewpager and tablayout are only looked up here; nothing in this class sets their content.
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.tablayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tablayout'", TabLayout.class);
    // Each part row follows the back arrow's pattern: find it, cast it, keep it for unbind, and
    // forward its clicks.
    view = Utils.findRequiredView(source, R.id.rl_jian, "field 'rlJian' and method 'onViewClicked'");
    target.rlJian = Utils.castView(view, R.id.rl_jian, "field 'rlJian'", RelativeLayout.class);
    viewRlJian = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Same pattern for rl_bi; the order of these blocks does not matter because each lookup stands
    // alone.
    view = Utils.findRequiredView(source, R.id.rl_bi, "field 'rlBi' and method 'onViewClicked'");
    target.rlBi = Utils.castView(view, R.id.rl_bi, "field 'rlBi'", RelativeLayout.class);
    viewRlBi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_xiong, "field 'rlXiong' and method 'onViewClicked'");
    target.rlXiong = Utils.castView(view, R.id.rl_xiong, "field 'rlXiong'", RelativeLayout.class);
    viewRlXiong = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_yao, "field 'rlYao' and method 'onViewClicked'");
    target.rlYao = Utils.castView(view, R.id.rl_yao, "field 'rlYao'", RelativeLayout.class);
    viewRlYao = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_tun, "field 'rlTun' and method 'onViewClicked'");
    target.rlTun = Utils.castView(view, R.id.rl_tun, "field 'rlTun'", RelativeLayout.class);
    viewRlTun = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_datui, "field 'rlDatui' and method 'onViewClicked'");
    target.rlDatui = Utils.castView(view, R.id.rl_datui, "field 'rlDatui'", RelativeLayout.class);
    viewRlDatui = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_xiaotui, "field 'rlXiaotui' and method 'onViewClicked'");
    target.rlXiaotui = Utils.castView(view, R.id.rl_xiaotui, "field 'rlXiaotui'", RelativeLayout.class);
    viewRlXiaotui = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Same pattern for rl_huaiguanjie; adding a clickable row needs a new view field, a block here
    // and a matching release in unbind().
    view = Utils.findRequiredView(source, R.id.rl_huaiguanjie, "field 'rlHuaiguanjie' and method 'onViewClicked'");
    target.rlHuaiguanjie = Utils.castView(view, R.id.rl_huaiguanjie, "field 'rlHuaiguanjie'", RelativeLayout.class);
    viewRlHuaiguanjie = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_ertouji, "field 'rlErtouji' and method 'onViewClicked'");
    target.rlErtouji = Utils.castView(view, R.id.rl_ertouji, "field 'rlErtouji'", RelativeLayout.class);
    viewRlErtouji = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // rl_jing is bound last among the rows; its release in unbind() also comes last.
    view = Utils.findRequiredView(source, R.id.rl_jing, "field 'rlJing' and method 'onViewClicked'");
    target.rlJing = Utils.castView(view, R.id.rl_jing, "field 'rlJing'", RelativeLayout.class);
    viewRlJing = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The part icons, the value texts and tvUnit are found without listeners, and their order here
    // follows no index.
    target.imgJian = Utils.findRequiredViewAsType(source, R.id.img_jian, "field 'imgJian'", ImageView.class);
    target.imgDatui = Utils.findRequiredViewAsType(source, R.id.img_datui, "field 'imgDatui'", ImageView.class);
    target.tvJian = Utils.findRequiredViewAsType(source, R.id.tv_jian, "field 'tvJian'", TextView.class);
    target.tvBi = Utils.findRequiredViewAsType(source, R.id.tv_bi, "field 'tvBi'", TextView.class);
    target.tvXiong = Utils.findRequiredViewAsType(source, R.id.tv_xiong, "field 'tvXiong'", TextView.class);
    target.tvYao = Utils.findRequiredViewAsType(source, R.id.tv_yao, "field 'tvYao'", TextView.class);
    target.tvTun = Utils.findRequiredViewAsType(source, R.id.tv_tun, "field 'tvTun'", TextView.class);
    target.tvDatui = Utils.findRequiredViewAsType(source, R.id.tv_datui, "field 'tvDatui'", TextView.class);
    target.imgBi = Utils.findRequiredViewAsType(source, R.id.img_bi, "field 'imgBi'", ImageView.class);
    target.imgXiong = Utils.findRequiredViewAsType(source, R.id.img_xiong, "field 'imgXiong'", ImageView.class);
    target.tvXiaotui = Utils.findRequiredViewAsType(source, R.id.tv_xiaotui, "field 'tvXiaotui'", TextView.class);
    target.imgXiaotui = Utils.findRequiredViewAsType(source, R.id.img_xiaotui, "field 'imgXiaotui'", ImageView.class);
    target.tvHuaiguanjie = Utils.findRequiredViewAsType(source, R.id.tv_huaiguanjie, "field 'tvHuaiguanjie'", TextView.class);
    target.imgHuaiguanjie = Utils.findRequiredViewAsType(source, R.id.img_huaiguanjie, "field 'imgHuaiguanjie'", ImageView.class);
    target.tvJing = Utils.findRequiredViewAsType(source, R.id.tv_jing, "field 'tvJing'", TextView.class);
    target.imgJing = Utils.findRequiredViewAsType(source, R.id.img_jing, "field 'imgJing'", ImageView.class);
    target.tvErtouji = Utils.findRequiredViewAsType(source, R.id.tv_ertouji, "field 'tvErtouji'", TextView.class);
    target.imgErtouji = Utils.findRequiredViewAsType(source, R.id.img_ertouji, "field 'imgErtouji'", ImageView.class);
    target.imgYao = Utils.findRequiredViewAsType(source, R.id.img_yao, "field 'imgYao'", ImageView.class);
    target.imgTun = Utils.findRequiredViewAsType(source, R.id.img_tun, "field 'imgTun'", ImageView.class);
    target.tvUnit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'tvUnit'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is copied and the field cleared first, so a second unbind() hits the null check
    // and throws IllegalStateException.
    WaistDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to its views; any later use of one of
    // them throws NullPointerException.
    target.imgToback = null;
    target.tv1 = null;
    target.tv2 = null;
    target.tv3 = null;
    target.tv4 = null;
    target.tv5 = null;
    target.tv6 = null;
    target.tv7 = null;
    target.tv8 = null;
    target.tv9 = null;
    target.tv10 = null;
    target.viewpager = null;
    target.tablayout = null;
    target.rlJian = null;
    target.rlBi = null;
    target.rlXiong = null;
    target.rlYao = null;
    target.rlTun = null;
    target.rlDatui = null;
    target.rlXiaotui = null;
    target.rlHuaiguanjie = null;
    target.rlErtouji = null;
    target.rlJing = null;
    target.imgJian = null;
    target.imgDatui = null;
    target.tvJian = null;
    target.tvBi = null;
    target.tvXiong = null;
    target.tvYao = null;
    target.tvTun = null;
    target.tvDatui = null;
    target.imgBi = null;
    target.imgXiong = null;
    target.tvXiaotui = null;
    target.imgXiaotui = null;
    target.tvHuaiguanjie = null;
    target.imgHuaiguanjie = null;
    target.tvJing = null;
    target.imgJing = null;
    target.tvErtouji = null;
    target.imgErtouji = null;
    target.imgYao = null;
    target.imgTun = null;
    target.tvUnit = null;

    // Listeners are removed through the kept view fields, because the activity's own fields are
    // already null by this point.
    viewImgToback.setOnClickListener(null);
    viewImgToback = null;
    viewRlJian.setOnClickListener(null);
    viewRlJian = null;
    viewRlBi.setOnClickListener(null);
    viewRlBi = null;
    viewRlXiong.setOnClickListener(null);
    viewRlXiong = null;
    viewRlYao.setOnClickListener(null);
    viewRlYao = null;
    viewRlTun.setOnClickListener(null);
    viewRlTun = null;
    viewRlDatui.setOnClickListener(null);
    viewRlDatui = null;
    viewRlXiaotui.setOnClickListener(null);
    viewRlXiaotui = null;
    viewRlHuaiguanjie.setOnClickListener(null);
    viewRlHuaiguanjie = null;
    viewRlErtouji.setOnClickListener(null);
    viewRlErtouji = null;
    viewRlJing.setOnClickListener(null);
    viewRlJing = null;
  }
}
