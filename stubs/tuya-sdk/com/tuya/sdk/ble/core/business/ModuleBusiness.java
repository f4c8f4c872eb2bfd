package com.tuya.sdk.ble.core.business;

import com.tuya.sdk.device.DeviceManager;
import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

/** Stand-in for the Tuya SDK's BLE module lookup of a device: the user's devices as DeviceManager keeps them. */
public class ModuleBusiness {
    public static final ModuleBusiness INSTANCE = new ModuleBusiness();

    public DeviceBean getDeviceBean(String devId) {
        return DeviceManager.getInstance().getDev(devId);
    }

    public DeviceRespBean getDeviceRespBean(String devId) {
        return DeviceManager.getInstance().getDevRespBean(devId);
    }

    public void queryDev(String devId, ITuyaDataCallback<DeviceBean> callback) {
        DeviceBean bean = getDeviceBean(devId);
        if (bean != null) {
            callback.onSuccess(bean);
        } else {
            callback.onError("DEVICE_NOT_EXISTS", devId);
        }
    }

    public void removeDevice(String devId, IResultCallback callback) {
        if (DeviceManager.getInstance().removeDev(devId)) {
            callback.onSuccess();
        } else {
            callback.onError("DEVICE_NOT_EXISTS", devId);
        }
    }
}
