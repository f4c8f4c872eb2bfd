package com.tuya.smart.interior.api;

import com.tuya.smart.sdk.api.ITuyaGeoFence;

/** Stand-in for the Tuya SDK's plugin of the cloud's fences. */
public interface ITuyaGeoFencePlugin {
    ITuyaGeoFence getGeoFenceInstance();
}
