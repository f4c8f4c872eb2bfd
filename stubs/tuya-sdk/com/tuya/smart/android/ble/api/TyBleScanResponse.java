package com.tuya.smart.android.ble.api;

/** Stand-in for the Tuya SDK's TyBleScanResponse: hears each device waiting to be paired that a scan finds. */
public interface TyBleScanResponse {
    void onResult(ScanDeviceBean bean);
}
