/*
 * Routes logger calls to the L utility. The exception variant appends only the exception message
 * after a colon, so no stack trace is logged.
 */
package com.tuya.sdk.mqtt;

import com.tuya.smart.android.common.utils.L;

public class MqttLogAdapter implements MqttLogger {

    @Override
    public void logError(String tag, String msg) {
        L.e(tag, msg);
    }

    @Override
    public void logInfo(String tag, String msg) {
        L.i(tag, msg);
    }

    @Override
    public void logError(String tag, String msg, Exception e) {
        L.e(tag, msg + ": " + e.getMessage());
    }
}
