/*
 * A plain BarChart subclass with no behaviour of its own; both constructors pass straight through,
 * so it can be built in code or inflated from a layout.
 */
package com.zq.forcefreeapp.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.BarChart;

/**
 * The bar chart of the record statistics (day_fragment, year_fragment), filled by
 * MPChartUtils.initChart.
 */
public class MyBarChart extends BarChart {

    public MyBarChart(Context context) {
        super(context);
    }

    public MyBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
