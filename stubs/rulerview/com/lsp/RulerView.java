package com.lsp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Replacement for the RulerView library (not served): a horizontal scale from 0 to 200 in tenths,
 * its value under the centre line. Dragging it sideways moves the value; every change, by drag or
 * by setValue, goes to the OnValueChangeListener. Only what the waist screen uses.
 */
public class RulerView extends View {

    public interface OnValueChangeListener {
        void onValueChange(float value);
    }

    private static final float MAX = 200f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Pixels between two tenths. */
    private final float space;
    private float value;
    private float lastX;
    private OnValueChangeListener listener;

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        space = 8 * context.getResources().getDisplayMetrics().density;
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    public float getValue() {
        return value;
    }

    /** Rounded to a tenth and kept within the scale. */
    public void setValue(float value) {
        this.value = Math.round(Math.max(0, Math.min(MAX, value)) * 10) / 10f;
        invalidate();
        if (listener != null) listener.onValueChange(this.value);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float tenths = Math.round((lastX - event.getX()) / space);
            if (tenths != 0) {
                lastX -= tenths * space;
                setValue(value + tenths / 10f);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centre = getWidth() / 2f;
        int first = (int) Math.max(0, value * 10 - centre / space - 1);
        int last = (int) Math.min(MAX * 10, value * 10 + centre / space + 1);
        for (int i = first; i <= last; i++) {
            float x = centre + (i - value * 10) * space;
            float length = i % 10 == 0 ? getHeight() / 2f : getHeight() / 4f;
            canvas.drawLine(x, 0, x, length, paint);
            if (i % 10 == 0) canvas.drawText(String.valueOf(i / 10), x, getHeight() - 4, paint);
        }
        paint.setColor(Color.rgb(0xFF, 0x8C, 0x1A));
        canvas.drawRect(centre - 2, 0, centre + 2, getHeight() * 0.6f, paint);
        paint.setColor(Color.DKGRAY);
    }
}
