package com.tuya.smart.android.base.mmkv.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tuya.smart.android.base.TuyaSmartSdk;

/** Stand-in for the Tuya SDK's global key-value store, kept in the application's shared preferences. */
public class GlobalMMKVManager {
    private static GlobalMMKVManager instance;
    private final SharedPreferences preferences;

    private GlobalMMKVManager(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static synchronized GlobalMMKVManager getMMKVManager() {
        if (instance == null) {
            instance = new GlobalMMKVManager(TuyaSmartSdk.getApplication().getSharedPreferences("tuya_global_mmkv", Context.MODE_PRIVATE));
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
