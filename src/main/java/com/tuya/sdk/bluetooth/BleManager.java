/*
 * Holds one process-wide BleDeviceManager, built from the SDK's application object when
 * InstanceHolder initializes. getInstance and getBleManager both return that manager rather than
 * the BleManager itself.
 */
package com.tuya.sdk.bluetooth;

import com.tuya.smart.sdk.TuyaBaseSdk;

public class BleManager {

    public static class InstanceHolder {
        public static final BleManager INSTANCE = new BleManager();

        static public BleManager getInstance() {
            return INSTANCE;
        }
    }

    public static BleDeviceManager getInstance() { return getBleManager(); }

    public static BleDeviceManager getBleManager() {
        return InstanceHolder.getInstance().bleManager;
    }

    public BleDeviceManager bleManager = new BleDeviceManager(TuyaBaseSdk.getApplication());

    public BleManager() {
    }

}
