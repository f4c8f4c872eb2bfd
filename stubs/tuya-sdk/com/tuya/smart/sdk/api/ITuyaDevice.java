package com.tuya.smart.sdk.api;

/** Stand-in for the Tuya SDK's handle of one device, as TuyaHomeSdk.newDeviceInstance hands it out. */
public interface ITuyaDevice {
    void publishDps(String dps, IResultCallback callback);

    void registerDevListener(IDevListener listener);

    void unRegisterDevListener();

    void removeDevice(IResultCallback callback);

    void resetFactory(IResultCallback callback);

    void requestWifiSignal(WifiSignalListener listener);

    void onDestroy();
}
