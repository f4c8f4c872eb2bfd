/*
 * Lets an expandable list grow to the full height of its rows by measuring it with an unbounded
 * height, so a surrounding scroll view does the scrolling.
 */
package com.zq.forcefreeapp.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that takes the height of all its rows, so that it can stand inside a
 * ScrollView with the totals and the chart above it.
 */
public class MyExpandableListView extends ExpandableListView {

    public MyExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A MeasureSpec keeps its mode in the top two bits, so the shift gives the largest size
        // that still fits; with AT_MOST the list measures every row instead of one screen's worth.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
