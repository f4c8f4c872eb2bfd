package com.tuya.sdk.bluetooth;

import com.tuya.sdk.ble.service.request.XRequest;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// Links to BLE devices by address and sends them frames.
public interface BleDeviceApi {
    void connect(BleConnectParams connectParam, BleConnectCallback bleConnectCallback);

    void disconnectBleDevice(String mac);

    void sendRequest(XRequest request);

    int getConnectState(String mac);

    default int getConnectStatus(String mac) { return getConnectState(mac); }
}
