/*
 * Binds ThreeMonthFragment's chart field. The constructor resolves the view with id linechat from
 * source as a LineChart and assigns it, and unbind releases that view and forgets the fragment so
 * the binding cannot be reused.
 */
package com.zq.forcefreeapp.page.waist;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.zq.forcefreeapp.R;

public class ThreeMonthFragment_ViewBinding implements Unbinder {
  private ThreeMonthFragment target;

  public ThreeMonthFragment_ViewBinding(ThreeMonthFragment target, View source) {
    this.target = target;

    target.linechat = Utils.findRequiredViewAsType(source, R.id.linechat, "field 'linechat'", LineChart.class);
  }

  @Override
  public void unbind() {
    ThreeMonthFragment target = this.target;
    // Unbinding twice is rejected. The first call sets target to null, so a repeat call throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linechat = null;
  }
}
