package com.tuya.sdk.device;

import android.text.TextUtils;

import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.interior.event.DeviceDpsUpdateEventModel;
import com.tuya.smart.interior.event.DeviceOnlineStatusEventModel;
import com.tuya.smart.sdk.api.IDevListener;

/**
 * Stand-in for the Tuya SDK's listener registration of one device: from its creation until onDestroy it hears the SDK
 * event bus and hands its device's data point updates and online changes to the IDevListener.
 */
public class DeviceListenerImpl implements DeviceListenerHandle {
    public final String devId;
    public IDevListener listener;

    public DeviceListenerImpl(String devId, IDevListener listener) {
        this.devId = devId;
        this.listener = listener;
        TuyaSmartSdk.getEventBus().register(this);
    }

    public void onEventMainThread(DeviceDpsUpdateEventModel event) {
        if (listener != null && TextUtils.equals(devId, event.getDevId())) {
            listener.onDpUpdate(devId, event.getDps());
        }
    }

    public void onEventMainThread(DeviceOnlineStatusEventModel event) {
        if (listener != null && TextUtils.equals(devId, event.getDevId())) {
            listener.onStatusChanged(devId, event.isOnline());
        }
    }

    @Override
    public void onDestroy() {
        TuyaSmartSdk.getEventBus().unregister(this);
        listener = null;
    }
}
