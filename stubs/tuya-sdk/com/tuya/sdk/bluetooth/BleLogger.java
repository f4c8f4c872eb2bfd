package com.tuya.sdk.bluetooth;

import com.tuya.smart.android.common.utils.L;

/** Stand-in for the Tuya SDK's BLE log: the SDK's log. */
public class BleLogger {
    public static void i(String tag, String msg) {
        L.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        L.w(tag, msg);
    }
}
