/*
 * Wires a YearFragment to its inflated layout. The constructor looks up every required view by id
 * and stores it in the fragment's fields. It also gives the four year labels a debounced click
 * handler that sends all of them to the fragment's single onViewClicked method. unbind reverses
 * this by nulling the fragment's fields and detaching those listeners. It can succeed only once; a
 * second call throws. Every lookup is required, so construction fails if the layout lacks any of
 * these ids or a view has the wrong type.
 */
package com.zq.forcefreeapp.page.chart;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.customview.MyBarChart;
import com.zq.forcefreeapp.customview.MyExpandableListView;

public class YearFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; unbind sets it to null, which also marks the binding as already cleared.
   */
  private YearFragment target;

  /**
   * The clickable year views are kept here so unbind can still detach their listeners after the
   * fragment's fields have been nulled.
   */
  private View tvYear1View;

  private View tvYear2View;

  private View tvYear3View;

  private View tvYear4View;

  public YearFragment_ViewBinding(final YearFragment target, View source) {
    this.target = target;

    View view;
    // The description string is used only to build the error message when the view is missing or
    // has an unexpected type.
    view = Utils.findRequiredView(source, R.id.tv_year1, "field 'tvYear1' and method 'onViewClicked'");
    target.tvYear1 = Utils.castView(view, R.id.tv_year1, "field 'tvYear1'", TextView.class);
    tvYear1View = view;
    // All four labels call the same fragment method, and the fragment tells them apart by the view
    // it receives; debouncing suppresses repeated rapid clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_year2, "field 'tvYear2' and method 'onViewClicked'");
    target.tvYear2 = Utils.castView(view, R.id.tv_year2, "field 'tvYear2'", TextView.class);
    tvYear2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_year3, "field 'tvYear3' and method 'onViewClicked'");
    target.tvYear3 = Utils.castView(view, R.id.tv_year3, "field 'tvYear3'", TextView.class);
    tvYear3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_year4, "field 'tvYear4' and method 'onViewClicked'");
    target.tvYear4 = Utils.castView(view, R.id.tv_year4, "field 'tvYear4'", TextView.class);
    tvYear4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The remaining views are display-only, so they are only looked up and cast, with no listener
    // attached.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.tvCalera = Utils.findRequiredViewAsType(source, R.id.tv_calera, "field 'tvCalera'", TextView.class);
    target.expandableview = Utils.findRequiredViewAsType(source, R.id.expandableview, "field 'expandableview'", MyExpandableListView.class);
    target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", MyBarChart.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  public void unbind() {
    YearFragment target = this.target;
    // Because this.target is cleared right after this check, any later call to unbind lands on
    // this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvYear1 = null;
    target.tvYear2 = null;
    target.tvYear3 = null;
    target.tvYear4 = null;
    target.tvName = null;
    target.tvDate = null;
    target.tvNum = null;
    target.tvTime = null;
    target.tvCount = null;
    target.tvCalera = null;
    target.expandableview = null;
    target.chart = null;
    target.text = null;

    // Removing the listeners drops the anonymous handlers, which still reference the fragment
    // through the captured target.
    tvYear1View.setOnClickListener(null);
    tvYear1View = null;
    tvYear2View.setOnClickListener(null);
    tvYear2View = null;
    tvYear3View.setOnClickListener(null);
    tvYear3View = null;
    tvYear4View.setOnClickListener(null);
    tvYear4View = null;
  }
}
