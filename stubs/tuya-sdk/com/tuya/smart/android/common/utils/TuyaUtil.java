package com.tuya.smart.android.common.utils;

import android.app.Application;
import android.content.Context;

import com.tuya.smart.android.base.TuyaSmartSdk;

/** Stand-in for the Tuya SDK's app helpers. */
public class TuyaUtil {
    public static String getApplicationName(Context context) {
        return context.getPackageName();
    }

    /** The language of the app's current locale, such as "en" or "zh". */
    public static String getLang(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /** True when the protocol version pv (such as "2.1") is at least the given one. */
    public static boolean checkPvVersion(String pv, float version) {
        try {
            return pv != null && Float.parseFloat(pv) >= version;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The application the SDK was initialised with. */
    public static Application getSystemApp() {
        return TuyaSmartSdk.getApplication();
    }

    /** True when a LAN gateway's protocol version is at least the given one. */
    public static boolean checkHgwVersion(String version, float min) {
        return checkPvVersion(version, min);
    }

    public static boolean isHgwVersionEquals(String version, String other) {
        return version != null && version.equals(other);
    }
}
