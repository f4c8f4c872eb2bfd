/*
 * Plain connection settings; startOta uses only key, for its OTA session.
 */
package com.tuya.sdk.bluetooth;

public class ConnectConfig {
    public String deviceId;
    public String address;
    public byte[] key;
    public int version;
}
