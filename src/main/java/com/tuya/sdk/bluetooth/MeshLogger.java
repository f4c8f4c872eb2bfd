/*
 * Static helpers that log the function name followed by the message under one shared tag through
 * L. Verbose, error, info and warn drop the message when either argument is null.
 */
package com.tuya.sdk.bluetooth;

import com.tuya.smart.android.common.utils.L;

public class MeshLogger {

    public static String LOG_TAG = "tymesh_";

    /**
     * Does nothing; whether output appears depends only on L.
     */
    public static void setLogEnabled(boolean flag) {
    }

    public static void logVerbose(String functionName, String logData) {
        if (functionName != null && logData != null) {
            L.v(LOG_TAG, functionName + " " + logData);
        }
    }

    public static void logError(String functionName, String logData) {
        if (functionName != null && logData != null) {
            L.e(LOG_TAG, functionName + " " + logData);
        }
    }

    public static void logInfo(String functionName, String logData) {
        if (functionName != null && logData != null) {
            L.i(LOG_TAG, functionName + " " + logData);
        }
    }

    public static void logWarn(String functionName, String logData) {
        if (functionName != null && logData != null) {
            L.w(LOG_TAG, functionName + " " + logData);
        }
    }

    public static void logDebug(String functionName, String logData) {
        // Only the function name is checked, so a null logData is logged as the text null.
        if (functionName != null) {
            L.d(LOG_TAG, functionName + " " + logData);
        }
    }
}
