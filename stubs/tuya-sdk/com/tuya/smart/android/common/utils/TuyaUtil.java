package com.tuya.smart.android.common.utils;

import android.content.Context;

/** Stand-in for the Tuya SDK's app helpers. */
public class TuyaUtil {
    public static String getApplicationName(Context context) {
        return context.getPackageName();
    }

    /** The language of the app's current locale, such as "en" or "zh". */
    public static String getLang(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }
}
