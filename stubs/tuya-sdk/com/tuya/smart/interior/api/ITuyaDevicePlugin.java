package com.tuya.smart.interior.api;

import android.content.Context;

import com.tuya.smart.home.sdk.api.IDevModel;
import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;
import com.tuya.smart.sdk.api.ITuyaDevice;

/** Stand-in for the Tuya SDK's device plugin. */
public interface ITuyaDevicePlugin {
    ITuyaDeviceService getTuyaSmartDeviceInstance();

    ITuyaHomeDataManager getDataInstance();

    IDevModel getDevModel(Context context, String devId);

    ITuyaDevice newDeviceInstance(String devId);

    void onDestroy();
}
