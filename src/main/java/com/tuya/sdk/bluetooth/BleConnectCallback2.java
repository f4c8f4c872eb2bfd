/*
 * Receives the outcome of a BLE connection attempt and any later disconnect.
 */
package com.tuya.sdk.bluetooth;

public interface BleConnectCallback2 {
    void onConnectSuccess(String mac);

    void onConnectError(String mac, int error, String label);

    void onDisconnected(String mac);
}
