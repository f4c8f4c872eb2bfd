package com.inuker.bluetooth.library.connect.response;

import java.util.UUID;

/**
 * Replacement for BluetoothKit's notify response: onResponse tells whether notifications were
 * switched on (code 0), onNotify brings each value the device sends.
 */
public interface BleNotifyResponse {
    void onNotify(UUID service, UUID character, byte[] value);

    void onResponse(int code);
}
