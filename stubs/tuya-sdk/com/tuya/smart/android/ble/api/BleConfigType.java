package com.tuya.smart.android.ble.api;

/** Stand-in for the Tuya SDK's pairing providers and types, by the names a scan result carries. */
public enum BleConfigType {
    PROVIDER_SINGLE_BLE("SingleBleProvider"),
    CONFIG_TYPE_SINGLE("config_type_single"),
    CONFIG_TYPE_WIFI("config_type_wifi");

    private final String type;

    BleConfigType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
