package com.tuya.sdk.blelib.connect.listener;

/** Replacement for the BLE library's link status listener: 16 when a link is up, 32 when it is down. */
public abstract class BleConnectStatusListener {
    public static final int STATUS_CONNECTED = 16;
    public static final int STATUS_DISCONNECTED = 32;

    public abstract void onConnectStatusChanged(String mac, int status);
}
