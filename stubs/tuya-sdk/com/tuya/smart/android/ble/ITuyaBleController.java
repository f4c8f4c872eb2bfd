package com.tuya.smart.android.ble;

import com.tuya.smart.android.ble.api.BleControllerBean;
import com.tuya.smart.android.ble.api.BleControllerUpdateBean;
import com.tuya.smart.android.ble.api.OnBleMultiModeDevStatusListener;
import com.tuya.smart.android.ble.api.OnBleRevChannelListener;
import com.tuya.smart.android.ble.api.OnBleSendChannelListener;

import java.util.Map;

/** Stand-in for the Tuya SDK's controller of multi-mode (BLE first) devices; implemented by BleControllerImpl. */
public interface ITuyaBleController {
    void activator(BleControllerBean bean);

    void preConnect(BleControllerBean bean);

    void stopActivator(String uuid);

    void revChannel(String uuid, int deviceType, Map<String, Object> params, OnBleRevChannelListener listener);

    void sendChannel(String uuid, int deviceType, Map<String, Object> params, OnBleSendChannelListener listener);

    void disconnectDevice(String uuid);

    void updateControllerBean(String uuid, BleControllerUpdateBean updateParams);

    void registerMultiModeDevStatusListener(String uuid, OnBleMultiModeDevStatusListener listener);

    void unregisterMultiModeDevStatusListener(String uuid, OnBleMultiModeDevStatusListener listener);
}
