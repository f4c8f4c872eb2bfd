package com.tuya.sdk.blescan;

/** Part of the Tuya SDK's BLE scanner that the first commit lacks: what a scan request hears; written from its callers. */
public interface LeScanResponse {
    void onDeviceFounded(ScanLeBean bleDevice);

    void onScanStart();

    void onScanStop();

    void onScanCancel();
}
