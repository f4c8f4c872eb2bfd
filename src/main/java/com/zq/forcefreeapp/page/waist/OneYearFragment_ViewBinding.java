/*
 * Links OneYearFragment to its layout. The constructor finds the view with id linechat in source
 * and stores it in the fragment as a LineChart, and unbind clears both that field and this
 * binding's target.
 */
package com.zq.forcefreeapp.page.waist;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.zq.forcefreeapp.R;

public class OneYearFragment_ViewBinding implements Unbinder {
  private OneYearFragment target;

  public OneYearFragment_ViewBinding(OneYearFragment target, View source) {
    this.target = target;

    target.linechat = Utils.findRequiredViewAsType(source, R.id.linechat, "field 'linechat'", LineChart.class);
  }

  @Override
  public void unbind() {
    OneYearFragment target = this.target;
    // A second unbind finds target already null and fails here instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linechat = null;
  }
}
