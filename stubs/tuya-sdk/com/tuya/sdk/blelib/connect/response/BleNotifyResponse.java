package com.tuya.sdk.blelib.connect.response;

import java.util.UUID;

/** Replacement for the BLE library's notify answer: onResponse whether notifications are on (0), onNotify each value the device sends. */
public interface BleNotifyResponse {
    void onNotify(String mac, UUID service, UUID character, byte[] value);

    void onResponse(int code);
}
