/*
 * Connects MyFragment to its layout in the ButterKnife style: the constructor looks up each view
 * in the given root, stores it in the fragment's fields, and points every clickable view at
 * onViewClicked. unbind reverses this by clearing the fragment's fields and removing the
 * listeners, and it may be called only once per binding.
 */
package com.zq.forcefreeapp.page.my;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zq.forcefreeapp.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MyFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private MyFragment target;

  /**
   * These references are kept only so that unbind can remove the click listeners from the same
   * views later.
   */
  private View imgBianjiClick;
  private View shebeiClick;
  private View bangzhuClick;
  private View fankuiClick;
  private View shezhiClick;
  private View huancunClick;
  private View guanyuClick;
  private View zhuxiaoClick;

  @UiThread
  public MyFragment_ViewBinding(final MyFragment target, View source) {
    this.target = target;

    View view;
    // Views without a click handler are looked up and cast in one step.
    target.imgHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'imgHead'", CircleImageView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    // Clickable views are found first and then cast, so the same View object serves as the
    // fragment's field, the stored listener target and the listener's owner.
    view = Utils.findRequiredView(source, R.id.img_bianji, "field 'imgBianji' and method 'onViewClicked'");
    target.imgBianji = Utils.castView(view, R.id.img_bianji, "field 'imgBianji'", ImageView.class);
    imgBianjiClick = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap on a row
    // opens its screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_shebei, "field 'lyShebei' and method 'onViewClicked'");
    target.lyShebei = Utils.castView(view, R.id.ly_shebei, "field 'lyShebei'", LinearLayout.class);
    shebeiClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_bangzhu, "field 'lyBangzhu' and method 'onViewClicked'");
    target.lyBangzhu = Utils.castView(view, R.id.ly_bangzhu, "field 'lyBangzhu'", LinearLayout.class);
    bangzhuClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_fankui, "field 'lyFankui' and method 'onViewClicked'");
    target.lyFankui = Utils.castView(view, R.id.ly_fankui, "field 'lyFankui'", LinearLayout.class);
    fankuiClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_shezhi, "field 'lyShezhi' and method 'onViewClicked'");
    target.lyShezhi = Utils.castView(view, R.id.ly_shezhi, "field 'lyShezhi'", LinearLayout.class);
    shezhiClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The cache label has no handler; onViewClicked rewrites its text after the cache is cleared.
    target.tvHuancun = Utils.findRequiredViewAsType(source, R.id.tv_huancun, "field 'tvHuancun'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ly_huancun, "field 'lyHuancun' and method 'onViewClicked'");
    target.lyHuancun = Utils.castView(view, R.id.ly_huancun, "field 'lyHuancun'", LinearLayout.class);
    huancunClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_guanyu, "field 'lyGuanyu' and method 'onViewClicked'");
    target.lyGuanyu = Utils.castView(view, R.id.ly_guanyu, "field 'lyGuanyu'", LinearLayout.class);
    guanyuClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_zhuxiao, "field 'lyZhuxiao' and method 'onViewClicked'");
    target.lyZhuxiao = Utils.castView(view, R.id.ly_zhuxiao, "field 'lyZhuxiao'", LinearLayout.class);
    zhuxiaoClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFragment target = this.target;
    // Clearing target before anything else makes a repeated unbind throw here instead of
    // dereferencing fields that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields keeps the binding from holding views after the fragment's view
    // is gone.
    target.imgHead = null;
    target.etName = null;
    target.imgBianji = null;
    target.lyShebei = null;
    target.lyBangzhu = null;
    target.lyFankui = null;
    target.lyShezhi = null;
    target.tvHuancun = null;
    target.lyHuancun = null;
    target.lyGuanyu = null;
    target.lyZhuxiao = null;

    // Removing the listeners drops the anonymous listeners, which hold the fragment through the
    // captured target.
    imgBianjiClick.setOnClickListener(null);
    imgBianjiClick = null;
    shebeiClick.setOnClickListener(null);
    shebeiClick = null;
    bangzhuClick.setOnClickListener(null);
    bangzhuClick = null;
    fankuiClick.setOnClickListener(null);
    fankuiClick = null;
    shezhiClick.setOnClickListener(null);
    shezhiClick = null;
    huancunClick.setOnClickListener(null);
    huancunClick = null;
    guanyuClick.setOnClickListener(null);
    guanyuClick = null;
    zhuxiaoClick.setOnClickListener(null);
    zhuxiaoClick = null;
  }
}
