package com.inuker.bluetooth.library.connect.response;

/**
 * Replacement for BluetoothKit's write response: code 0 once the device took the value, else a
 * negative code.
 */
public interface BleWriteResponse {
    void onResponse(int code);
}
