/*
 * Replacement for MPAndroidChart's ValueFormatter (the library is not served): the text of an axis
 * value.
 */
package com.github.mikephil.charting.formatter;

public class ValueFormatter {
    public String getFormattedValue(float value) {
        // A whole value prints as "3" here; MPAndroidChart's ValueFormatter returns
        // String.valueOf(value), giving "3.0".
        return value == Math.round(value) ? String.valueOf(Math.round(value)) : String.valueOf(value);
    }
}
