/*
 * Keeps the whole weight in ounces and splits it into pounds and ounces only when formatting.
 */
package com.norveto.ppscalelibrary.BleManager.util;

import java.util.Locale;

/**
 * A weight in pounds and ounces: format gives "lb:oz" (ounces with one decimal, 1:3.0), unitText
 * "lb:oz".
 */
public class EnergyUnitLbOz extends EnergyUnit {

    /**
     * @param ounces the whole weight in ounces
     */
    public EnergyUnitLbOz(double ounces) {
        super(ounces, "lb:oz", 1);
    }

    /**
     * Rounds to tenths of an ounce before splitting, so 15.96 oz is 1:0.0, not 0:16.0.
     */
    @Override
    public String format() {
        // 160 tenths make one 16-ounce pound. The sign is stripped before splitting and put back
        // after, so −17.64 oz gives -1:1.6, while a value that rounds to zero gets no sign.
        long tenths = Math.round(Math.abs(value) * 10);
        String sign = value < 0 && tenths > 0 ? "-" : "";
        return String.format(Locale.US, "%s%d:%.1f", sign, tenths / 160, (tenths % 160) / 10.0);
    }
}
