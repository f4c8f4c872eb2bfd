package com.tuya.smart.interior.api;

import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;
import com.tuya.smart.sdk.api.ITuyaDevice;

/** Stand-in for the Tuya SDK's device plugin. */
public interface ITuyaDevicePlugin {
    ITuyaDeviceService getTuyaSmartDeviceInstance();

    ITuyaHomeDataManager getDataInstance();

    IDevModel getDevModel(Context context, String devId);

    void onDestroy();

    ITuyaHomeDataManager getDataInstance();

    ITuyaDevice newDeviceInstance(String devId);
}
