package com.tuya.smart.home.sdk.api;

import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

/** The Tuya SDK's device data of the signed-in user (missing from the SDK). */
public interface ITuyaHomeDataManager {
    /** The device as last fetched, or null. */
    DeviceBean getDeviceBean(String devId);

    /** Fetches the device from the cloud. */
    void queryDev(String devId, ITuyaDataCallback<DeviceBean> callback);
}
