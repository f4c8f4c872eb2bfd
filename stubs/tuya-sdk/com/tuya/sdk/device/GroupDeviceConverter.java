package com.tuya.sdk.device;

import com.tuya.smart.android.device.bean.GroupDeviceRespBean;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupDeviceBean;

/** Stand-in for the Tuya SDK's group device converter: a device the cache does not hold maps to null. */
public class GroupDeviceConverter {
    public static GroupDeviceBean toGroupDeviceBean(GroupDeviceRespBean respBean) {
        DeviceBean deviceBean = DeviceManager.getInstance().getDev(respBean.getDevId());
        return deviceBean == null ? null : new GroupDeviceBean(deviceBean, respBean.isChecked());
    }
}
