/*
 * Device handle that keeps at most one listener registration and extends remove and factory reset.
 * After either base operation succeeds, the BLE plugin's beacon manager also resets the device
 * locally. The DeviceBean is read from GroupManager before the base call starts and is reused in
 * its success callback.
 */
package com.tuya.sdk.device;

import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.interior.api.ITuyaBlePlugin;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.WifiSignalListener;
import com.tuya.smart.sdk.bean.DeviceBean;

public class TuyaDeviceImpl extends BaseDevice {

    public static final String TAG = "TuyaDevice";
    /**
     * Active listener wrapper, null when none is registered.
     */
    public DeviceListenerHandle deviceListener;

    public TuyaDeviceImpl(String devId) {
        super(devId);
    }
    @Override
    public void onDestroy() {
        // Base cleanup runs first, then the listener wrapper is destroyed and cleared.
        super.onDestroy();
        unRegisterDevListener();
    }

    @Override
    public void registerDevListener(IDevListener listener) {
        L.d(TAG, "RegisterDevListener: " + devId);
        // A second registration is ignored while one is active, so the new listener is dropped
        // until unRegisterDevListener clears the old one.
        if (deviceListener != null) {
            return;
        }
        deviceListener = new DeviceListenerImpl(devId, listener);
    }

    @Override
    public void removeDevice(final IResultCallback resultCallback) {
        // Captured before removal so the bean can be handed to the local beacon reset once the
        // base removal succeeds.
        final DeviceBean deviceBean = GroupManager.getInstance().getDev(devId);
        super.removeDevice(new IResultCallback() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                if (resultCallback != null) {
                    resultCallback.onError(errorCode, errorMessage);
                }
            }

            @Override
            public void onSuccess() {
                final ITuyaBlePlugin plugin = PluginManager.service(ITuyaBlePlugin.class);
                if (plugin != null) {
                    // Null is passed as the callback, so the local reset's outcome is not awaited
                    // before the caller hears of success.
                    plugin.getTuyaBeaconManager().resetFactoryLocal(deviceBean, null);
                }
                if (resultCallback != null) {
                    resultCallback.onSuccess();
                }
            }
        });
    }

    @Override
    public void resetFactory(final IResultCallback resultCallback) {
        // Same flow as removeDevice, wrapping the base factory reset instead.
        final DeviceBean deviceBean = GroupManager.getInstance().getDev(devId);
        super.resetFactory(new IResultCallback() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                if (resultCallback != null) {
                    resultCallback.onError(errorCode, errorMessage);
                }
            }

            @Override
            public void onSuccess() {
                final ITuyaBlePlugin plugin = PluginManager.service(ITuyaBlePlugin.class);
                if (plugin != null) {
                    plugin.getTuyaBeaconManager().resetFactoryLocal(deviceBean, null);
                }
                if (resultCallback != null) {
                    resultCallback.onSuccess();
                }
            }
        });
    }

    @Override
    public void unRegisterDevListener() {
        L.d(TAG, "unRegisterDevListener: " + devId);
        if (deviceListener != null) {
            // Clearing the field after onDestroy lets a later registerDevListener create a new
            // wrapper.
            deviceListener.onDestroy();
            deviceListener = null;
        }
    }

    @Override
    public void requestWifiSignal(WifiSignalListener wifiSignalListener) {

    }
}
