/*
 * Replacement for MPAndroidChart's Chart (the library is not served): a view that draws the data it
 * is given in one slot per x value, from 0 up to the largest y, and labels the slots along the
 * bottom with the x axis' formatter; without data it stays empty.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {
    protected T mData;
    private final XAxis mXAxis = new XAxis();
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static final ValueFormatter DEFAULT_FORMATTER = new ValueFormatter();

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textSize = 10 * getResources().getDisplayMetrics().density;
        mPaint.setTextSize(textSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // For null data MPAndroidChart writes its no-data text, "No chart data available."; this
        // stub draws nothing, for null data and for data with no entries alike.
        if (mData == null || mData.getEntryCount() == 0) {
            return;
        }
        RectF content = new RectF(getPaddingLeft() + textSize, getPaddingTop() + textSize * 1.5f,
                getWidth() - getPaddingRight() - textSize, getHeight() - getPaddingBottom() - textSize * 1.5f);
        float xMin = mData.getXMin();
        float slot = content.width() / (mData.getXMax() - xMin + 1);
        float yMax = mData.getYMax() > 0 ? mData.getYMax() : 1;
        drawData(canvas, content, xMin, slot, yMax);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mXAxis.getTextColor());
        for (float x = xMin; x <= mData.getXMax(); x++) {
            canvas.drawText(mXAxis.getValueFormatter().getFormattedValue(x), content.left + (x - xMin + 0.5f) * slot,
                    content.bottom + textSize * 1.2f, mPaint);
        }
    }

    /** Draws the series inside content, x slots of the given width from xMin, y scaled to yMax. */
    protected abstract void drawData(Canvas canvas, RectF content, float xMin, float slot, float yMax);

    /** The value written above a point. */
    protected void drawValue(Canvas canvas, Entry entry, int color, float x, float y) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(color);
        // Values are always written with the plain formatter here; MPAndroidChart writes them with
        // each data set's own value formatter.
        canvas.drawText(DEFAULT_FORMATTER.getFormattedValue(entry.getY()), x, y - mPaint.getTextSize() / 3, mPaint);
    }
}
