package com.tuya.smart.sdk;

import android.content.Context;

import com.tuya.smart.android.base.TuyaSmartSdk;

/** Stand-in for the Tuya SDK's base entry: the same application and event bus as TuyaSmartSdk. */
public class TuyaBaseSdk {
    public static Context getApplication() {
        return TuyaSmartSdk.getApplication();
    }

    public static TuyaSmartSdk.EventBus getEventBus() {
        return TuyaSmartSdk.getEventBus();
    }
}
