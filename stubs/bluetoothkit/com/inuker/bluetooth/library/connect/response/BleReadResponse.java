package com.inuker.bluetooth.library.connect.response;

/**
 * Replacement for BluetoothKit's read response: code 0 with the value read, or a negative code.
 */
public interface BleReadResponse {
    void onResponse(int code, byte[] data);
}
