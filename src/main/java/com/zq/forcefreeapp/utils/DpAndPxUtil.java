/*
 * Converts dp to screen pixels by the display density, rounding half up: 10 dp at density 2.75
 * gives 27.5 + 0.5, which truncates to 28.
 */
package com.zq.forcefreeapp.utils;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels of this screen, rounded.
 */
public class DpAndPxUtil {

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
