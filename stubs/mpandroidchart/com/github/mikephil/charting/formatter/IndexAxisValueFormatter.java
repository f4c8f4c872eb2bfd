/*
 * Replacement for MPAndroidChart's IndexAxisValueFormatter (the library is not served): the label
 * at the index an x value rounds to, empty outside the labels.
 */
package com.github.mikephil.charting.formatter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class IndexAxisValueFormatter extends ValueFormatter {
    private final List<String> mValues;

    public IndexAxisValueFormatter(Collection<String> values) {
        mValues = new ArrayList<>(values);
    }

    @Override
    public String getFormattedValue(float value) {
        // Here 1.6 gives the label at 2; MPAndroidChart gives "" whenever rounding goes up.
        int index = Math.round(value);
        return index >= 0 && index < mValues.size() ? mValues.get(index) : "";
    }
}
