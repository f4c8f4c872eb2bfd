package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.MultiModeActivatorBean;

/** Part of the Tuya SDK's pairing API that the first commit lacks: a multi-mode (BLE + Wi-Fi) pairing; written from its callers. */
public interface IMultiModeActivator {
    void startActivator(MultiModeActivatorBean bean, IMultiModeActivatorListener listener);

    void startBleActivator(MultiModeActivatorBean bean, IMultiModeActivatorListener listener);

    void startWifiEnable(MultiModeActivatorBean bean, IMultiModeActivatorListener listener);

    void changeZigBeeSubToOldModel(MultiModeActivatorBean bean, IResultCallback callback);

    void stopActivator(String uuid);
}
