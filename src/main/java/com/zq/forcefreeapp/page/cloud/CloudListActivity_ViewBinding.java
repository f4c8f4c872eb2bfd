/*
 * Binds CloudListActivity's back button and RecyclerView fields and sends back-button clicks to
 * onViewClicked, which takes no arguments. unbind clears both fields and the listener.
 */
package com.zq.forcefreeapp.page.cloud;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zq.forcefreeapp.R;

public class CloudListActivity_ViewBinding implements Unbinder {
  private CloudListActivity target;

  private View view7f0900d5;

  public CloudListActivity_ViewBinding(CloudListActivity target) {
    // Searches from the window's decor view, so the whole content layout is covered.
    this(target, target.getWindow().getDecorView());
  }

  public CloudListActivity_ViewBinding(final CloudListActivity target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException if img_toback is missing, so the listener below is always
    // attached to a real view.
    view = Utils.findRequiredView(source, R.id.img_toback, "field 'imgToback' and method 'onViewClicked'");
    target.imgToback = Utils.castView(view, R.id.img_toback, "field 'imgToback'", ImageView.class);
    view7f0900d5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is discarded because the target handler takes no parameters.
        target.onViewClicked();
      }
    });
    target.recycleview = Utils.findRequiredViewAsType(source, R.id.recycleview, "field 'recycleview'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CloudListActivity target = this.target;
    // A second unbind throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgToback = null;
    target.recycleview = null;

    // Detaches the listener so the view stops referencing the activity.
    view7f0900d5.setOnClickListener(null);
    view7f0900d5 = null;
  }
}
