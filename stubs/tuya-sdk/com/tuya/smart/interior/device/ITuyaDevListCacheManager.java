package com.tuya.smart.interior.device;

import com.tuya.smart.interior.device.bean.GwDevResp;
import com.tuya.smart.sdk.bean.DeviceBean;

/** Part of the Tuya SDK's device API that the first commit lacks: turns a device the cloud lists into a DeviceBean; written from its callers. */
public interface ITuyaDevListCacheManager {
    DeviceBean gwToDeviceBean(GwDevResp gwDevResp);
}
