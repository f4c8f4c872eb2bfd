package com.tuya.smart.home.sdk.api;

import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

/** Stand-in for the Tuya SDK's device data of the signed-in user's home: its devices and groups. */
public interface ITuyaHomeDataManager {
    /** The device as last fetched, or null. */
    DeviceBean getDeviceBean(String devId);

    /** The group it holds, or null. */
    GroupBean getGroupBean(long groupId);

    /** Fetches the device from the cloud. */
    void queryDev(String devId, ITuyaDataCallback<DeviceBean> callback);
}
