package com.tuya.sdk.ble.core.analysis;

import com.tuya.smart.android.common.utils.L;

/**
 * Stand-in for the Tuya SDK's analytics of BLE configuration attempts (an analytics service is not rebuilt): each start,
 * success and failure is written to the log.
 */
public class BleConfigStatHelper {
    public static final BleConfigStatHelper INSTANCE = new BleConfigStatHelper();
    private static final String TAG = "tyble_BleConfigStatHelper";

    public void configStatStart(String uuid, boolean secure) {
        L.d(TAG, "start " + uuid + " secure " + secure);
    }

    public void configStatSuccess(String uuid, String productId) {
        L.d(TAG, "success " + uuid + " " + productId);
    }

    public void configStatFail(String uuid, String productId, int code, String msg) {
        L.d(TAG, "fail " + uuid + " " + productId + " " + code + " " + msg);
    }
}
