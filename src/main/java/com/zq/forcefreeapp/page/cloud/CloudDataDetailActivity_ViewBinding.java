/*
 * Connects CloudDataDetailActivity's annotated fields to the views in its layout and routes
 * back-button clicks to onViewClicked. The constructor looks up each id under a root view, stores
 * the cast result in the activity's field and remembers the clickable view. unbind reverses this
 * by nulling every field and removing the listener. Binding must happen after the layout is set,
 * because every lookup is required and fails on a missing view.
 */
package com.zq.forcefreeapp.page.cloud;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zq.forcefreeapp.R;

public class CloudDataDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null to detect a second call.
   */
  private CloudDataDetailActivity target;

  /**
   * Kept only so unbind can detach the click listener from the same view.
   */
  private View view7f0900d5;

  public CloudDataDetailActivity_ViewBinding(CloudDataDetailActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's content can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  public CloudDataDetailActivity_ViewBinding(final CloudDataDetailActivity target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException carrying this description when the id is absent from the
    // layout, rather than leaving a null field.
    view = Utils.findRequiredView(source, R.id.img_toback, "field 'imgToback' and method 'onViewClicked'");
    target.imgToback = Utils.castView(view, R.id.img_toback, "field 'imgToback'", ImageView.class);
    view7f0900d5 = view;
    // DebouncingOnClickListener drops clicks that arrive before its re-enable post runs on the
    // main thread, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Also checks the view's class and throws if the view is absent or of a different type.
    target.tvWeightNew = Utils.findRequiredViewAsType(source, R.id.tv_weight_new, "field 'tvWeightNew'", TextView.class);
    target.tvBmiBiaoqian = Utils.findRequiredViewAsType(source, R.id.tv_bmi_biaoqian, "field 'tvBmiBiaoqian'", TextView.class);
    target.tvBmiNew = Utils.findRequiredViewAsType(source, R.id.tv_bmi_new, "field 'tvBmiNew'", TextView.class);
    target.tvTzlBiaoqian = Utils.findRequiredViewAsType(source, R.id.tv_tzl_biaoqian, "field 'tvTzlBiaoqian'", TextView.class);
    target.tvTzlNew = Utils.findRequiredViewAsType(source, R.id.tv_tzl_new, "field 'tvTzlNew'", TextView.class);
    target.tvJrlBiaoqian = Utils.findRequiredViewAsType(source, R.id.tv_jrl_biaoqian, "field 'tvJrlBiaoqian'", TextView.class);
    target.tvJrlNew = Utils.findRequiredViewAsType(source, R.id.tv_jrl_new, "field 'tvJrlNew'", TextView.class);
    target.tvShuifen = Utils.findRequiredViewAsType(source, R.id.tv_shuifen, "field 'tvShuifen'", TextView.class);
    target.tvDanbaizhi = Utils.findRequiredViewAsType(source, R.id.tv_danbaizhi, "field 'tvDanbaizhi'", TextView.class);
    target.tvJichudaixie = Utils.findRequiredViewAsType(source, R.id.tv_jichudaixie, "field 'tvJichudaixie'", TextView.class);
    target.tvNeizangzhifang = Utils.findRequiredViewAsType(source, R.id.tv_neizangzhifang, "field 'tvNeizangzhifang'", TextView.class);
    target.tvGuyanliang = Utils.findRequiredViewAsType(source, R.id.tv_guyanliang, "field 'tvGuyanliang'", TextView.class);
    target.tvShentinianling = Utils.findRequiredViewAsType(source, R.id.tv_shentinianling, "field 'tvShentinianling'", TextView.class);
    target.tvShentileixing = Utils.findRequiredViewAsType(source, R.id.tv_shentileixing, "field 'tvShentileixing'", TextView.class);
    target.tvBiaozhuntizhong = Utils.findRequiredViewAsType(source, R.id.tv_biaozhuntizhong, "field 'tvBiaozhuntizhong'", TextView.class);
    target.tvShentidefen = Utils.findRequiredViewAsType(source, R.id.tv_shentidefen, "field 'tvShentidefen'", TextView.class);
    target.imgCloud1 = Utils.findRequiredViewAsType(source, R.id.img_cloud1, "field 'imgCloud1'", ImageView.class);
    target.imgCloud3 = Utils.findRequiredViewAsType(source, R.id.img_cloud3, "field 'imgCloud3'", ImageView.class);
  }

  @Override
  public void unbind() {
    CloudDataDetailActivity target = this.target;
    // A second unbind throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be collected even if the activity object outlives its
    // layout.
    target.imgToback = null;
    target.tvWeightNew = null;
    target.tvBmiBiaoqian = null;
    target.tvBmiNew = null;
    target.tvTzlBiaoqian = null;
    target.tvTzlNew = null;
    target.tvJrlBiaoqian = null;
    target.tvJrlNew = null;
    target.tvShuifen = null;
    target.tvDanbaizhi = null;
    target.tvJichudaixie = null;
    target.tvNeizangzhifang = null;
    target.tvGuyanliang = null;
    target.tvShentinianling = null;
    target.tvShentileixing = null;
    target.tvBiaozhuntizhong = null;
    target.tvShentidefen = null;
    target.imgCloud1 = null;
    target.imgCloud3 = null;

    // Removes the listener so the view no longer references the activity.
    view7f0900d5.setOnClickListener(null);
    view7f0900d5 = null;
  }
}
