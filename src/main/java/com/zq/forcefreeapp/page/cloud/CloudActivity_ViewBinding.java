/*
 * Binds CloudActivity's view fields to views found by id and sends clicks on three image views to
 * target.onViewClicked; unbind later undoes all of this. The constructor looks up each id under
 * the source view, casts the result to the field's type and assigns it to the target. The three
 * clickable views are also kept in fields so that unbind can remove their listeners. The
 * description string passed to each lookup names the field, and for clickable views the method
 * too, and it is used in the error ButterKnife raises when a required view is absent. unbind may
 * run only once, because it clears target first and throws on a second call.
 */
package com.zq.forcefreeapp.page.cloud;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zq.forcefreeapp.R;

public class CloudActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity whose fields get set; it becomes null after unbind, which is how a repeated
   * unbind is detected.
   */
  private CloudActivity target;

  /**
   * Kept only so that unbind can detach the click listener from this view; the same holds for the
   * two fields below.
   */
  private View view7f0900d5;

  private View view7f0900d8;

  private View view7f0900cb;

  public CloudActivity_ViewBinding(CloudActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set,
    // or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public CloudActivity_ViewBinding(final CloudActivity target, View source) {
    this.target = target;

    // Reused for each of the three clickable views, so the same instance can be cast into the
    // field, kept for unbind and given a listener.
    View view;
    // findRequiredViewAsType fails if the id is missing or the view is not an ImageView, so
    // removing or retyping a view in the layout breaks binding as soon as it runs.
    target.imgCloud1 = Utils.findRequiredViewAsType(source, R.id.img_cloud1, "field 'imgCloud1'", ImageView.class);
    target.imgCloud2 = Utils.findRequiredViewAsType(source, R.id.img_cloud2, "field 'imgCloud2'", ImageView.class);
    target.imgCloud3 = Utils.findRequiredViewAsType(source, R.id.img_cloud3, "field 'imgCloud3'", ImageView.class);
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", ScrollView.class);
    target.tvShuifen = Utils.findRequiredViewAsType(source, R.id.tv_shuifen, "field 'tvShuifen'", TextView.class);
    target.tvDanbaizhi = Utils.findRequiredViewAsType(source, R.id.tv_danbaizhi, "field 'tvDanbaizhi'", TextView.class);
    target.tvJichudaixie = Utils.findRequiredViewAsType(source, R.id.tv_jichudaixie, "field 'tvJichudaixie'", TextView.class);
    target.tvNeizangzhifang = Utils.findRequiredViewAsType(source, R.id.tv_neizangzhifang, "field 'tvNeizangzhifang'", TextView.class);
    target.tvGuyanliang = Utils.findRequiredViewAsType(source, R.id.tv_guyanliang, "field 'tvGuyanliang'", TextView.class);
    target.tvShentinianling = Utils.findRequiredViewAsType(source, R.id.tv_shentinianling, "field 'tvShentinianling'", TextView.class);
    target.tvShentileixing = Utils.findRequiredViewAsType(source, R.id.tv_shentileixing, "field 'tvShentileixing'", TextView.class);
    target.tvBiaozhuntizhong = Utils.findRequiredViewAsType(source, R.id.tv_biaozhuntizhong, "field 'tvBiaozhuntizhong'", TextView.class);
    target.tvShentidefen = Utils.findRequiredViewAsType(source, R.id.tv_shentidefen, "field 'tvShentidefen'", TextView.class);
    target.tvBmiBiaoqian = Utils.findRequiredViewAsType(source, R.id.tv_bmi_biaoqian, "field 'tvBmiBiaoqian'", TextView.class);
    target.tvTzlBiaoqian = Utils.findRequiredViewAsType(source, R.id.tv_tzl_biaoqian, "field 'tvTzlBiaoqian'", TextView.class);
    target.tvJrlBiaoqian = Utils.findRequiredViewAsType(source, R.id.tv_jrl_biaoqian, "field 'tvJrlBiaoqian'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_toback, "field 'imgToback' and method 'onViewClicked'");
    target.imgToback = Utils.castView(view, R.id.img_toback, "field 'imgToback'", ImageView.class);
    view7f0900d5 = view;
    // ButterKnife's debouncing listener suppresses rapid repeat clicks, so a quick double tap
    // reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All three clickable views share onViewClicked, which has to tell them apart by v's id.
        target.onViewClicked(v);
      }
    });
    target.tvWeight = Utils.findRequiredViewAsType(source, R.id.tv_weight, "field 'tvWeight'", TextView.class);
    target.tvWeightNew = Utils.findRequiredViewAsType(source, R.id.tv_weight_new, "field 'tvWeightNew'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_updateweight, "field 'imgUpdateweight' and method 'onViewClicked'");
    target.imgUpdateweight = Utils.castView(view, R.id.img_updateweight, "field 'imgUpdateweight'", ImageView.class);
    view7f0900d8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvWeightOld = Utils.findRequiredViewAsType(source, R.id.tv_weight_old, "field 'tvWeightOld'", TextView.class);
    target.tvDateNew = Utils.findRequiredViewAsType(source, R.id.tv_date_new, "field 'tvDateNew'", TextView.class);
    target.tvBmiNew = Utils.findRequiredViewAsType(source, R.id.tv_bmi_new, "field 'tvBmiNew'", TextView.class);
    target.tvTzlNew = Utils.findRequiredViewAsType(source, R.id.tv_tzl_new, "field 'tvTzlNew'", TextView.class);
    target.tvJrlNew = Utils.findRequiredViewAsType(source, R.id.tv_jrl_new, "field 'tvJrlNew'", TextView.class);
    target.rl1 = Utils.findRequiredViewAsType(source, R.id.rl1, "field 'rl1'", RelativeLayout.class);
    target.imgWeightTrend = Utils.findRequiredViewAsType(source, R.id.img_weight_trend, "field 'imgWeightTrend'", ImageView.class);
    target.tvDuibishangci = Utils.findRequiredViewAsType(source, R.id.tv_duibishangci, "field 'tvDuibishangci'", TextView.class);
    target.tvConnectstate = Utils.findRequiredViewAsType(source, R.id.tv_connectstate, "field 'tvConnectstate'", TextView.class);
    target.imgConnectstate = Utils.findRequiredViewAsType(source, R.id.img_connectstate, "field 'imgConnectstate'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.img_moredata, "field 'imgMoredata' and method 'onViewClicked'");
    target.imgMoredata = Utils.castView(view, R.id.img_moredata, "field 'imgMoredata'", ImageView.class);
    view7f0900cb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy lets the fields be nulled after this.target has already been cleared.
    CloudActivity target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views; code that reads these
    // fields after unbind gets null.
    target.imgCloud1 = null;
    target.imgCloud2 = null;
    target.imgCloud3 = null;
    target.scrollview = null;
    target.tvShuifen = null;
    target.tvDanbaizhi = null;
    target.tvJichudaixie = null;
    target.tvNeizangzhifang = null;
    target.tvGuyanliang = null;
    target.tvShentinianling = null;
    target.tvShentileixing = null;
    target.tvBiaozhuntizhong = null;
    target.tvShentidefen = null;
    target.tvBmiBiaoqian = null;
    target.tvTzlBiaoqian = null;
    target.tvJrlBiaoqian = null;
    target.imgToback = null;
    target.tvWeight = null;
    target.tvWeightNew = null;
    target.imgUpdateweight = null;
    target.tvWeightOld = null;
    target.tvDateNew = null;
    target.tvBmiNew = null;
    target.tvTzlNew = null;
    target.tvJrlNew = null;
    target.rl1 = null;
    target.imgWeightTrend = null;
    target.tvDuibishangci = null;
    target.tvConnectstate = null;
    target.imgConnectstate = null;
    target.imgMoredata = null;

    // Removing each listener cuts the path from the view back to target that runs through the
    // anonymous listener.
    view7f0900d5.setOnClickListener(null);
    view7f0900d5 = null;
    view7f0900d8.setOnClickListener(null);
    view7f0900d8 = null;
    view7f0900cb.setOnClickListener(null);
    view7f0900cb = null;
  }
}
