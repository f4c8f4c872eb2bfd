/*
 * Immutable value with formatting. A subclass overrides format to change the layout, and unitText
 * ignores its Context.
 */
package com.norveto.ppscalelibrary.BleManager.util;

import android.content.Context;

import java.util.Locale;

/**
 * A kitchen-scale weight in the unit shown: its value with the unit's number of decimals, and the
 * unit's symbol.
 */
public class EnergyUnit {

    protected final double value;
    protected final String unit;
    protected final int decimals;

    public EnergyUnit(double value, String unit, int decimals) {
        this.value = value;
        this.unit = unit;
        this.decimals = decimals;
    }

    public String format() {
        // Rounds to the unit's decimals, so 500.4 g shows as "500". Locale.US keeps the decimal
        // separator a dot on every device.
        return String.format(Locale.US, "%." + decimals + "f", value);
    }

    /**
     * The symbol is the same in every language.
     */
    public String unitText(Context context) {
        return unit;
    }
}
