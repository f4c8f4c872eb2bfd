/*
 * Binds ScaleWeightActivity's view fields and its back-button click at creation, and clears them
 * again in unbind. The fields are looked up by resource id under the given root view, and a
 * required view that is missing throws an error naming the field. The click view is kept so its
 * listener can be removed when unbinding.
 */
package com.zq.forcefreeapp.page.scale;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zq.forcefreeapp.R;

public class ScaleWeightActivity_ViewBinding implements Unbinder {
  private ScaleWeightActivity target;

  private View tobackView;

  public ScaleWeightActivity_ViewBinding(ScaleWeightActivity target) {
    // Uses the window's decor view as the root, so the lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public ScaleWeightActivity_ViewBinding(final ScaleWeightActivity target, View source) {
    this.target = target;

    View view;
    // The description string names both the field and the click method, so an error for a missing
    // view says which binding failed.
    view = Utils.findRequiredView(source, R.id.toback, "field 'toback' and method 'onViewClicked'");
    target.toback = Utils.castView(view, R.id.toback, "field 'toback'", ImageView.class);
    // Kept only so that unbind can clear this view's click listener.
    tobackView = view;
    // DebouncingOnClickListener drops clicks that arrive right after one it has already handled,
    // so a fast double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
    // Each remaining lookup also checks that the view has the expected type before assigning it.
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.tvWeight = Utils.findRequiredViewAsType(source, R.id.tv_weight, "field 'tvWeight'", TextView.class);
    target.imgDuankai = Utils.findRequiredViewAsType(source, R.id.img_duankai, "field 'imgDuankai'", ImageView.class);
    target.tvDecribe = Utils.findRequiredViewAsType(source, R.id.tv_decribe, "field 'tvDecribe'", TextView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.recycleview = Utils.findRequiredViewAsType(source, R.id.recycleview, "field 'recycleview'", RecyclerView.class);
    target.imgNodate = Utils.findRequiredViewAsType(source, R.id.img_nodate, "field 'imgNodate'", ImageView.class);
  }

  @Override
  public void unbind() {
    ScaleWeightActivity target = this.target;
    // Calling unbind a second time throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toback = null;
    target.img = null;
    target.tvWeight = null;
    target.imgDuankai = null;
    target.tvDecribe = null;
    target.text = null;
    target.recycleview = null;
    target.imgNodate = null;

    // Removing the listener releases its reference to the activity, which lets the activity be
    // garbage-collected after unbinding.
    tobackView.setOnClickListener(null);
    tobackView = null;
  }
}
