package com.tuya.sdk.ble.core.analysis;

import com.tuya.smart.android.common.utils.L;

/**
 * Stand-in for the Tuya SDK's analytics of BLE connect attempts (an analytics service is not rebuilt): each start,
 * success and failure is written to the log.
 */
public class BleConnectStatHelper {
    public static final BleConnectStatHelper INSTANCE = new BleConnectStatHelper();
    private static final String TAG = "tyble_BleConnectStatHelper";

    public void connectStatStart(String uuid, boolean secure, boolean directly) {
        L.d(TAG, "start " + uuid + " secure " + secure + " directly " + directly);
    }

    public void connectStatSuccess(String uuid, String productId) {
        L.d(TAG, "success " + uuid + " " + productId);
    }

    public void connectStatFail(String uuid, String productId, int code, String msg) {
        L.d(TAG, "fail " + uuid + " " + productId + " " + code + " " + msg);
    }
}
