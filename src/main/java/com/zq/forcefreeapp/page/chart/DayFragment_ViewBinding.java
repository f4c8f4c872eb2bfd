/*
 * Binds DayFragment's fields from its root view. Each of the five day tabs gets a debouncing
 * listener that forwards the tapped view to onViewClicked, where the fragment's switch on the view
 * id picks the day offset. The remaining fields are plain required lookups that throw if an id is
 * absent or has the wrong type. Each tab view is also kept in its own field so unbind can detach
 * its listener; unbind nulls every target field, then removes those listeners, and throws if
 * called twice.
 */
package com.zq.forcefreeapp.page.chart;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.customview.MyBarChart;

public class DayFragment_ViewBinding implements Unbinder {
  private DayFragment target;

  /**
   * Tab views held here, not read back from the target, because unbind nulls the target's fields
   * before detaching listeners.
   */
  private View tvDay1View;

  private View tvDay2View;

  private View tvDay3View;

  private View tvDay4View;

  private View tvDay5View;

  /**
   * Only this two-argument form exists; the caller supplies the fragment's inflated root view.
   */
  public DayFragment_ViewBinding(final DayFragment target, View source) {
    this.target = target;

    View view;
    // Throws when tv_day1 is absent from the root, with a message naming both the field and the
    // click method.
    view = Utils.findRequiredView(source, R.id.tv_day1, "field 'tvDay1' and method 'onViewClicked'");
    // Throws if the view found is not a TextView.
    target.tvDay1 = Utils.castView(view, R.id.tv_day1, "field 'tvDay1'", TextView.class);
    tvDay1View = view;
    // The debouncing listener drops a rapid repeat click before doClick, so one tap triggers one
    // data request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the tapped tab; its id selects the offset in onViewClicked.
        target.onViewClicked(p0);
      }
    });
    // Same pattern as tv_day1, for the tab that loads offset -1.
    view = Utils.findRequiredView(source, R.id.tv_day2, "field 'tvDay2' and method 'onViewClicked'");
    target.tvDay2 = Utils.castView(view, R.id.tv_day2, "field 'tvDay2'", TextView.class);
    tvDay2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Same pattern, for the tab that loads offset -2.
    view = Utils.findRequiredView(source, R.id.tv_day3, "field 'tvDay3' and method 'onViewClicked'");
    target.tvDay3 = Utils.castView(view, R.id.tv_day3, "field 'tvDay3'", TextView.class);
    tvDay3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Same pattern, for the tab that loads offset -3.
    view = Utils.findRequiredView(source, R.id.tv_day4, "field 'tvDay4' and method 'onViewClicked'");
    target.tvDay4 = Utils.castView(view, R.id.tv_day4, "field 'tvDay4'", TextView.class);
    tvDay4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Same pattern, for the tab that loads offset -4.
    view = Utils.findRequiredView(source, R.id.tv_day5, "field 'tvDay5' and method 'onViewClicked'");
    target.tvDay5 = Utils.castView(view, R.id.tv_day5, "field 'tvDay5'", TextView.class);
    tvDay5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Lookup and type check in a single call; these views take no click listener.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.tvCalera = Utils.findRequiredViewAsType(source, R.id.tv_calera, "field 'tvCalera'", TextView.class);
    target.recycleview = Utils.findRequiredViewAsType(source, R.id.recycleview, "field 'recycleview'", RecyclerView.class);
    // The chart view in the layout must be a MyBarChart, or this cast fails.
    target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", MyBarChart.class);
    // Bound to the fragment's text field, which is later passed to MPChartUtils.initChart.
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  public void unbind() {
    DayFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the guard above catches repeat calls.
    this.target = null;

    target.tvDay1 = null;
    target.tvDay2 = null;
    target.tvDay3 = null;
    target.tvDay4 = null;
    target.tvDay5 = null;
    target.tvName = null;
    target.tvDate = null;
    target.tvNum = null;
    target.tvTime = null;
    target.tvCount = null;
    target.tvCalera = null;
    target.recycleview = null;
    target.chart = null;
    target.text = null;

    // Detaching the listeners stops tab taps from reaching a fragment whose fields are now null.
    tvDay1View.setOnClickListener(null);
    tvDay1View = null;
    tvDay2View.setOnClickListener(null);
    tvDay2View = null;
    tvDay3View.setOnClickListener(null);
    tvDay3View = null;
    tvDay4View.setOnClickListener(null);
    tvDay4View = null;
    tvDay5View.setOnClickListener(null);
    tvDay5View = null;
  }
}
