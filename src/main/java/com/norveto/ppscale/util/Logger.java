/*
 * Both methods check the static flag at call time, so switching it affects only later messages.
 * The caller builds the message string either way.
 */
package com.norveto.ppscale.util;

import android.util.Log;

/**
 * The library's log, off unless PPScale.setDebug(true).
 */
public class Logger {

    private static final String TAG = "PPScale";
    public static boolean enabled = false;

    public static void d(String msg) {
        if (enabled) Log.d(TAG, msg);
    }

    public static void e(String msg) {
        if (enabled) Log.e(TAG, msg);
    }
}
