package com.inuker.bluetooth.library.connect.response;

import com.inuker.bluetooth.library.model.BleGattProfile;

/**
 * Replacement for BluetoothKit's connect response: code 0 with the discovered profile, or a
 * negative code and null once all retries have failed.
 */
public interface BleConnectResponse {
    void onResponse(int code, BleGattProfile data);
}
