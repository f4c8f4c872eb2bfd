package com.tuya.sdk.ble.core.bean;

import java.util.Map;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// What a Wi-Fi capable BLE device reports about itself, as key/value pairs.
public class WiFiDevInfo {
    public Map<String, Object> info;
}
