package com.tuya.smart.interior.api;

import android.content.Context;

import com.tuya.smart.home.sdk.api.IDevModel;
import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;

/** Stand-in for the Tuya SDK's device plugin. */
public interface ITuyaDevicePlugin {
    ITuyaDeviceService getTuyaSmartDeviceInstance();

    ITuyaHomeDataManager getDataInstance();

    IDevModel getDevModel(Context context, String devId);

    void onDestroy();
}
