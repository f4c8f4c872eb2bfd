package com.tuya.sdk.bluetooth;

import android.text.TextUtils;

import com.tuya.sdk.ble.core.connect.bean.TargetDeviceBean;
import com.tuya.sdk.ble.core.utils.DataKV;
import com.tuya.smart.sdk.bean.DeviceBean;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// Turns a bound device into a connect target. The BLE device type and address found by an earlier scan are kept in
// DataKV under the uuid as "type#address"; without them a direct target uses the device's MAC and type -1 (found
// by a scan).
public class TargetDeviceFactory {

    // -1 not a BLE device, 1 a beacon, 0 a BLE device.
    public static int getTargetType(DeviceBean dev) {
        if (dev == null || TextUtils.isEmpty(dev.getUuid()) || dev.isBleMesh()) {
            return -1;
        }
        return dev.isBeacon() ? 1 : 0;
    }

    public static TargetDeviceBean createScanTarget(DeviceBean dev) {
        TargetDeviceBean target = new TargetDeviceBean();
        target.uuid = dev.getUuid();
        target.devId = dev.getDevId();
        target.productId = dev.getProductId();
        target.deviceName = dev.getName();
        // The login key is the first six characters of the local key, as an activation takes it.
        target.localKey = dev.getLocalKey() != null && dev.getLocalKey().length() > 6 ? dev.getLocalKey().substring(0, 6) : dev.getLocalKey();
        target.isBind = true;
        return target;
    }

    public static TargetDeviceBean createDirectTarget(DeviceBean dev) {
        TargetDeviceBean target = createScanTarget(dev);
        target.isDirectly = true;
        target.address = dev.getMac();
        String saved = DataKV.INSTANCE.getV(dev.getUuid());
        if (saved != null && saved.contains("#")) {
            target.deviceType = Integer.parseInt(saved.substring(0, saved.indexOf('#')));
            target.address = saved.substring(saved.indexOf('#') + 1);
        }
        return target;
    }

    public static TargetDeviceBean createTarget(DeviceBean dev, boolean direct) {
        return direct ? createDirectTarget(dev) : createScanTarget(dev);
    }
}
