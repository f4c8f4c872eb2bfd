/*
 * Binds HomeFragment to its layout through ButterKnife. The constructor looks up each required
 * view by id and casts it into the fragment's field. For the three clickable views it sets a
 * listener that forwards to onViewClicked and keeps a reference to that view. unbind clears the
 * fields and listeners, and a second call throws IllegalStateException.
 */
package com.zq.forcefreeapp.page.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zq.forcefreeapp.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  private View imgHeadView;
  private View tvAddmanageView;
  private View imgAddView;

  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is absent from the layout, and the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.img_head, "field 'imgHead' and method 'onViewClicked'");
    target.imgHead = Utils.castView(view, R.id.img_head, "field 'imgHead'", CircleImageView.class);
    imgHeadView = view;
    // The debouncing listener drops rapid repeat clicks, so one tap opens one activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_addmanage, "field 'tvAddmanage' and method 'onViewClicked'");
    target.tvAddmanage = Utils.castView(view, R.id.tv_addmanage, "field 'tvAddmanage'", TextView.class);
    tvAddmanageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These two views take no clicks, so no reference is kept for detaching a listener later.
    target.lyNodata = Utils.findRequiredViewAsType(source, R.id.ly_nodata, "field 'lyNodata'", LinearLayout.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.img_add, "field 'imgAdd' and method 'onViewClicked'");
    target.imgAdd = Utils.castView(view, R.id.img_add, "field 'imgAdd'", ImageView.class);
    imgAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // The target is nulled right after this check, so only the first unbind passes.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgHead = null;
    target.tvAddmanage = null;
    target.lyNodata = null;
    target.rv = null;
    target.imgAdd = null;

    // Listeners are removed so the views no longer hold callbacks into the released fragment.
    imgHeadView.setOnClickListener(null);
    imgHeadView = null;
    tvAddmanageView.setOnClickListener(null);
    tvAddmanageView = null;
    imgAddView.setOnClickListener(null);
    imgAddView = null;
  }
}
