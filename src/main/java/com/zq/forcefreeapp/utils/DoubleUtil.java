/*
 * Each operation turns both Doubles into BigDecimal through toString, which takes each operand as
 * its shortest decimal text. It then computes exactly and converts back to double only once, at
 * the end.
 */
package com.zq.forcefreeapp.utils;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic on doubles (through their decimal strings), so that 70.5 * 2.2 gives
 * 155.1 and not 155.10000000000002.
 */
public class DoubleUtil {

    /** Decimals kept by div when none are given. */
    private static final int DIV_SCALE = 10;

    public static Double mul(Double a, Double b) {
        // A null operand throws NullPointerException at toString. NaN or infinity gives text that
        // the BigDecimal constructor rejects with NumberFormatException.
        return new BigDecimal(a.toString()).multiply(new BigDecimal(b.toString())).doubleValue();
    }

    public static Double sub(Double a, Double b) {
        return new BigDecimal(a.toString()).subtract(new BigDecimal(b.toString())).doubleValue();
    }

    public static Double div(Double a, Double b) {
        return div(a, b, DIV_SCALE);
    }

    /** a / b rounded half up to scale decimals. */
    public static Double div(Double a, Double b, int scale) {
        // A zero divisor throws ArithmeticException. With the default scale, div(1.0, 3.0) gives
        // 0.3333333333.
        return new BigDecimal(a.toString()).divide(new BigDecimal(b.toString()), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
