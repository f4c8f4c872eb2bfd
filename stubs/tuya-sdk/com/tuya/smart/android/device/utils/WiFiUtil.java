package com.tuya.smart.android.device.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/** Part of the Tuya SDK's device utilities that the first commit lacks: the current Wi-Fi and rejoining one; written from its callers. */
public class WiFiUtil {
    private static WifiManager manager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** The SSID the phone is on, without the quotes Android puts around it; null when there is none. */
    public static String getCurrentSSID(Context context) {
        WifiManager manager = manager(context);
        WifiInfo info = manager == null ? null : manager.getConnectionInfo();
        if (info == null || info.getSSID() == null) {
            return null;
        }
        String ssid = info.getSSID();
        return ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"") ? ssid.substring(1, ssid.length() - 1) : ssid;
    }

    /** Rejoins a saved network by its SSID. */
    public static void enableNetwork(Context context, String ssid) {
        WifiManager manager = manager(context);
        if (manager == null || manager.getConfiguredNetworks() == null) {
            return;
        }
        for (WifiConfiguration config : manager.getConfiguredNetworks()) {
            if (("\"" + ssid + "\"").equals(config.SSID)) {
                manager.enableNetwork(config.networkId, true);
                return;
            }
        }
    }
}
