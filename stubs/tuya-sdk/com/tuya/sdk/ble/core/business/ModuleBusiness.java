package com.tuya.sdk.ble.core.business;

import com.tuya.sdk.device.DeviceBusiness;
import com.tuya.sdk.device.DeviceCache;
import com.tuya.sdk.device.DeviceManager;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.Collections;

/** Stand-in for the Tuya SDK's BLE module lookup of a device: the user's devices as DeviceManager keeps them, or the cloud's. */
public class ModuleBusiness {
    public static final ModuleBusiness INSTANCE = new ModuleBusiness();

    public DeviceBean getDeviceBean(String devId) {
        return DeviceManager.getInstance().getDev(devId);
    }

    public DeviceRespBean getDeviceRespBean(String devId) {
        return DeviceManager.getInstance().getDevRespBean(devId);
    }

    /** A device the user has not loaded yet (one just activated) is fetched from the cloud and kept with the others. */
    public void queryDev(final String devId, final ITuyaDataCallback<DeviceBean> callback) {
        DeviceBean bean = getDeviceBean(devId);
        if (bean != null) {
            callback.onSuccess(bean);
            return;
        }
        new DeviceBusiness().queryDeviceInfo(devId, new Business.ResultListener<DeviceRespBean>() {
            @Override
            public void onFailure(BusinessResponse response, DeviceRespBean device, String apiName) {
                callback.onError(response.getErrorCode(), response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, DeviceRespBean device, String apiName) {
                DeviceCache.getInstance().addDevice(device);
                DeviceManager.getInstance().addDevList(Collections.singletonList(device));
                callback.onSuccess(getDeviceBean(devId));
            }
        });
    }

    public void removeDevice(String devId, IResultCallback callback) {
        if (DeviceManager.getInstance().removeDev(devId)) {
            callback.onSuccess();
        } else {
            callback.onError("DEVICE_NOT_EXISTS", devId);
        }
    }
}
