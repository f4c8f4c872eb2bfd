package com.tuya.smart.interior.api;

import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

/** Stand-in for the Tuya SDK's BLE plugin. */
public interface ITuyaBlePlugin {
    BeaconManager getTuyaBeaconManager();

    interface BeaconManager {
        void resetFactoryLocal(DeviceBean deviceBean, IResultCallback callback);
    }
}
