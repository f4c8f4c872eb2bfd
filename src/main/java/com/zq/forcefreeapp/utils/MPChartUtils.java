/*
 * Fills two chart types with the app's colours. A statistics list becomes bars with index-based x
 * labels, and given entries become a line. Both methods label the x axis through
 * IndexAxisValueFormatter, so the x value i shows label i; entries must therefore be numbered from
 * 0 in list order. Each call replaces the chart's data and labels through setData and a new
 * formatter.
 */
package com.zq.forcefreeapp.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.zq.forcefreeapp.R;
import com.zq.forcefreeapp.customview.MyBarChart;
import com.zq.forcefreeapp.page.chart.bean.GetAllRecordResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the app's charts: the record statistics as bars, the ruler's girths as a line.
 */
public class MPChartUtils {

    /**
     * One bar per entry of the statistics list, as high as its count, labelled with its time
     * ("MM-dd HH:mm" of a record, "MM" of a month); text is the notice shown instead of an empty chart.
     */
    public static void initChart(MyBarChart chart, Context context, List<GetAllRecordResponseBean.DataBean.StatisticsListBean> list, TextView text) {
        // entries and labels grow in step, so bar i and label i always match.
        List<BarEntry> entries = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // The count arrives as text. A null or unparsable count becomes a bar of height 0
            // instead of aborting the chart.
            entries.add(new BarEntry(i, toFloat(list.get(i).getCumulativeNumber())));
            String time = list.get(i).getRecordTimeStr() == null ? "" : list.get(i).getRecordTimeStr();
            // A "yyyy-MM-dd HH:mm:ss" time is cut at 5..16 to "MM-dd HH:mm". A "yyyy-MM" month,
            // length 7, is cut at 5..7 to "MM". Text of five characters or fewer, such as a bare
            // "yyyy" or the "" used for null, is kept whole.
            labels.add(time.length() > 5 ? time.substring(5, Math.min(16, time.length())) : time);
        }
        BarDataSet set = new BarDataSet(entries, "");
        set.setColor(ContextCompat.getColor(context, R.color.orange));
        set.setValueTextColor(ContextCompat.getColor(context, R.color.white));
        // A fresh formatter per call means a chart refilled with a shorter list does not keep the
        // labels of the earlier one.
        chart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(labels));
        chart.getXAxis().setTextColor(ContextCompat.getColor(context, R.color.light_gray));
        chart.setData(new BarData(set));
        // The notice is set on every call, so refilling with data hides a notice an earlier empty
        // list showed.
        text.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** yValues joined by a line, the point at index i labelled xValues[i]. */
    public static void initLineChart(LineChart chart, List<Entry> yValues, List<String> xValues, Context context) {
        LineDataSet set = new LineDataSet(yValues, "");
        set.setColor(ContextCompat.getColor(context, R.color.orange));
        set.setValueTextColor(ContextCompat.getColor(context, R.color.white));
        // The x of each Entry is read as an index into xValues, so xValues needs a label for every
        // x used.
        chart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(xValues));
        chart.getXAxis().setTextColor(ContextCompat.getColor(context, R.color.light_gray));
        chart.setData(new LineData(set));
    }

    /**
     * RuntimeException covers both NumberFormatException and the NullPointerException of a null
     * value. For example, "12" gives 12.0 and "abc" gives 0.
     */
    private static float toFloat(String value) {
        try {
            return Float.parseFloat(value);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
