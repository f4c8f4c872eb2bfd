package com.tuya.sdk.device;

import com.tuya.smart.sdk.api.IDevListener;

/**
 * Stand-in for the Tuya SDK's listener registration of one device. The device events that would reach it come with the
 * device stack (MQTT, BLE), which is not joined yet: until then it hears nothing.
 */
public class DeviceListenerImpl implements DeviceListenerHandle {
    public final String devId;
    public IDevListener listener;

    public DeviceListenerImpl(String devId, IDevListener listener) {
        this.devId = devId;
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
        listener = null;
    }
}
