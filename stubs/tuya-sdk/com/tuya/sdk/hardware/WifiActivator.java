package com.tuya.sdk.hardware;

import android.content.Context;

import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.home.sdk.api.config.IConnectListener;
import com.tuya.smart.sdk.api.IResultCallback;

/**
 * Part of the Tuya SDK's pairing layer that the first commit lacks; written from its callers. Hands a device that was
 * bound before the cloud address and the pairing's user over the LAN, and tells the listener how it went.
 */
public class WifiActivator {
    private final Context context;
    private final IConnectListener listener;
    private ActivationSession session;
    private EventTracker configCallback;
    private OldDeviceInfo current;

    public WifiActivator(Context context, IConnectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setSession(ActivationSession session) {
        this.session = session;
    }

    public void setConfigCallback(EventTracker configCallback) {
        this.configCallback = configCallback;
    }

    public void reset() {
        current = null;
    }

    public void onDestroy() {
        reset();
    }

    public void activateOldDevice(final OldDeviceInfo info, String token) {
        current = info;
        HardwareConfigManager.activate(info.getDevId(), TuyaSmartNetWork.getGwApiUrl(),
                new String[]{TuyaSmartNetWork.getGwMqttUrl()}, new IResultCallback() {
                    @Override
                    public void onError(String code, String error) {
                        listener.onActiveError(code, error);
                    }

                    @Override
                    public void onSuccess() {
                        info.setActive(true);
                        listener.onDeviceFind(info.getDevId());
                    }
                });
    }
}
