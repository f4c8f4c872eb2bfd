package com.tuya.smart.home.sdk.api;

import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

/** Stand-in for the Tuya SDK's cache of the home's devices and groups; null for one it does not hold. */
public interface ITuyaHomeDataManager {
    DeviceBean getDeviceBean(String devId);

    GroupBean getGroupBean(long groupId);
}
