package com.inuker.bluetooth.library.connect.listener;

/**
 * Replacement for BluetoothKit's connect-status listener: told of a link's state with
 * {@link #STATUS_CONNECTED} (16) and {@link #STATUS_DISCONNECTED} (33).
 */
public abstract class BleConnectStatusListener {

    public static final int STATUS_CONNECTED = 16;
    public static final int STATUS_DISCONNECTED = 33;

    public abstract void onConnectStatusChanged(String mac, int status);
}
