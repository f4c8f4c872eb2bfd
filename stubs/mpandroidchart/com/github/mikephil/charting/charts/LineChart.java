/*
 * Replacement for MPAndroidChart's LineChart (the library is not served): each series as a line
 * through its entries in order, a dot and the value at each.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends Chart<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawData(Canvas canvas, RectF content, float xMin, float slot, float yMax) {
        float radius = mPaint.getTextSize() / 4;
        for (LineDataSet set : mData.getDataSets()) {
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry entry = set.getEntryForIndex(i);
                float x = content.left + (entry.getX() - xMin + 0.5f) * slot;
                // A negative y sits on the bottom edge here, as if it were zero; MPAndroidChart
                // plots it at its value, below zero.
                float y = content.bottom - Math.max(entry.getY(), 0) / yMax * content.height();
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getColor());
                canvas.drawCircle(x, y, radius, mPaint);
                drawValue(canvas, entry, set.getValueTextColor(), x, y);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(radius / 2);
            mPaint.setColor(set.getColor());
            canvas.drawPath(path, mPaint);
        }
    }
}
