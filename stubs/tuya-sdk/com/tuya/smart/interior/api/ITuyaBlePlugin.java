package com.tuya.smart.interior.api;

import com.tuya.smart.android.ble.ITuyaBleController;
import com.tuya.smart.android.ble.ITuyaBleManager;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

/** Stand-in for the Tuya SDK's BLE plugin. */
public interface ITuyaBlePlugin {
    BeaconManager getTuyaBeaconManager();

    ITuyaBleManager getTuyaBleManager();

    interface BeaconManager {
        void resetFactoryLocal(DeviceBean deviceBean, IResultCallback callback);

        boolean isBeaconLocalOnline(String devId);

        void publishDps(String devId, String dps, IResultCallback callback);
    }

    /** The BLE pairing controller (BleControllerImpl). */
    ITuyaBleController getTuyaBleController();
}
