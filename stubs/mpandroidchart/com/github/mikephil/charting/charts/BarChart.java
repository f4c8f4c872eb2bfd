/*
 * Replacement for MPAndroidChart's BarChart (the library is not served): one plain bar per entry,
 * centred in its slot, its value above it.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends Chart<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawData(Canvas canvas, RectF content, float xMin, float slot, float yMax) {
        float half = slot * mData.getBarWidth() / 2;
        for (BarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                float centre = content.left + (entry.getX() - xMin + 0.5f) * slot;
                // A negative y is drawn here as a bar of height zero; MPAndroidChart draws such a
                // bar downward from the zero line.
                float top = content.bottom - Math.max(entry.getY(), 0) / yMax * content.height();
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getColor());
                canvas.drawRect(centre - half, top, centre + half, content.bottom, mPaint);
                drawValue(canvas, entry, set.getValueTextColor(), centre, top);
            }
        }
    }
}
