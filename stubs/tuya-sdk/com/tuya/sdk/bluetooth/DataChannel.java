package com.tuya.sdk.bluetooth;

import com.tuya.smart.android.ble.api.DataChannelListener;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// A P1 device's raw data channel (characteristic 2B24): set up once the device is paired (its key stays with the
// device), it hands what the device sends there to the listener as hex text until the device closes it (listener
// cleared) or the link resets.
public class DataChannel {
    private String mac;
    private DataChannelListener listener;

    public void setup(String mac, String key) {
        this.mac = mac;
    }

    public void open(String mac, String key) { setup(mac, key); }

    public void setListener(DataChannelListener listener) {
        this.listener = listener;
    }

    public void receive(byte[] data) {
        DataChannelListener l = listener;
        if (mac != null && l != null) {
            l.onSuccess(CipherUtils.toHexString(data));
        }
    }

    public void release() { reset(); }

    public void reset() {
        mac = null;
        listener = null;
    }
}
