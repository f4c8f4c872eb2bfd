package com.tuya.smart.android.common.utils;

import android.util.Log;

/** Stand-in for the Tuya SDK's logger: writes to android.util.Log. */
public class L {
    private static boolean logStatus = true;

    public static boolean getLogStatus() {
        return logStatus;
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Exception e) {
        Log.e(tag, String.valueOf(msg), e);
    }

    public static void mqtt(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
