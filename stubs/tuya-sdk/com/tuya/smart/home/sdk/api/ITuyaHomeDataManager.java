package com.tuya.smart.home.sdk.api;

import android.text.TextUtils;

import com.tuya.sdk.device.DeviceCache;
import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

import java.util.List;

/** Stand-in for the Tuya SDK's device data of the signed-in user's home: its devices and groups. */
public interface ITuyaHomeDataManager {
    /** The device as last fetched, or null. */
    DeviceBean getDeviceBean(String devId);

    /** The group it holds, or null. */
    GroupBean getGroupBean(long groupId);

    /** Fetches the device from the cloud. */
    void queryDev(String devId, ITuyaDataCallback<DeviceBean> callback);

    /** The devices as the cloud answered them (the device cache). */
    default List<DeviceRespBean> getDevRespBeanList() {
        return DeviceCache.getInstance().getAllDevice();
    }

    /** The device at a node of a mesh, or null. */
    default DeviceBean getSubDeviceBeanByNodeId(String meshId, String nodeId) {
        for (DeviceRespBean bean : getDevRespBeanList()) {
            if (TextUtils.equals(meshId, bean.getMeshId()) && TextUtils.equals(nodeId, bean.getNodeId())) {
                return getDeviceBean(bean.getDevId());
            }
        }
        return null;
    }
}
