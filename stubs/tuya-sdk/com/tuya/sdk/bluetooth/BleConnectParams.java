package com.tuya.sdk.bluetooth;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// What BleDeviceManager.connect needs: the device, the write (primary) and notify (secondary) characteristics, who
// reads the notified frames and who hears the link's status, and how long connecting may take.
public class BleConnectParams {
    public String mac;
    public ConfigItem.ConfigItemSpec primaryItem;
    public ConfigItem.ConfigItemSpec secondaryItem;
    public ConfigObserver configObserver;
    public ConnectCallback connectCallback;
    public long timeout;
    public String eventId;
    public boolean autoConnect;
}
