package com.tuya.smart.android.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tuya.smart.android.base.TuyaSmartSdk;

/** Stand-in for the Tuya SDK's preference store: strings kept in the SDK's shared preferences. */
public class PreferencesUtil {
    private static SharedPreferences preferences() {
        return TuyaSmartSdk.getApplication().getSharedPreferences("tuya_sdk_preferences", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return preferences().getString(key, null);
    }

    public static void set(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
