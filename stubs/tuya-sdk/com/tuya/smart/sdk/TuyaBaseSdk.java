package com.tuya.smart.sdk;

import android.content.Context;

import com.tuya.sdk.user.UserManager;
import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.user.bean.User;

/** Stand-in for the Tuya SDK's base entry: the same application and event bus as TuyaSmartSdk. */
public class TuyaBaseSdk {
    public static Context getApplication() {
        return TuyaSmartSdk.getApplication();
    }

    public static TuyaSmartSdk.EventBus getEventBus() {
        return TuyaSmartSdk.getEventBus();
    }

    /** Whether the signed-in account was made outside mainland China (country code other than 86). */
    public static boolean isForeignAccount() {
        User user = UserManager.getInstance().getUser();
        return user != null && user.getPhoneCode() != null && !"86".equals(user.getPhoneCode());
    }

    private static String latitude;
    private static String longitude;

    /** The phone's latitude for a newly paired device, when one is known. */
    public static String getLatitude() {
        return latitude;
    }

    public static String getLongitude() {
        return longitude;
    }
}
