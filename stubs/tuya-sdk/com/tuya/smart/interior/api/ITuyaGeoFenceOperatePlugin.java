package com.tuya.smart.interior.api;

import com.tuya.smart.sdk.api.ITuyaGeoFenceOperate;

/** Stand-in for the Tuya SDK's plugin of the phone's fences. */
public interface ITuyaGeoFenceOperatePlugin {
    ITuyaGeoFenceOperate getGeoFenceOperateInstance();
}
