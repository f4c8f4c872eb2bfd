package com.tuya.smart.android.common.utils;

import java.util.TimeZone;

/** Stand-in for the Tuya SDK's common helper: the phone's time zone as an offset such as "+08:00". */
public class TyCommonUtil {
    public static String getTimeZone() {
        int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        return String.format(java.util.Locale.US, "%s%02d:%02d", minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60);
    }
}
