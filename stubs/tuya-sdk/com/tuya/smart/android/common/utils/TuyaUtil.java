package com.tuya.smart.android.common.utils;

import android.content.Context;

/** Stand-in for the Tuya SDK's app helpers. */
public class TuyaUtil {
    public static String getApplicationName(Context context) {
        return context.getPackageName();
    }
}
