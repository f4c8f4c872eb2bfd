/*
 * Replacement for MPAndroidChart's XAxis (the library is not served): how the x values are labelled.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class XAxis {
    private ValueFormatter mValueFormatter = new ValueFormatter();
    private int mTextColor = Color.BLACK;

    public void setValueFormatter(ValueFormatter formatter) {
        // A null formatter is kept here and fails when the chart draws; MPAndroidChart's axis
        // falls back to its default formatter.
        mValueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }
}
