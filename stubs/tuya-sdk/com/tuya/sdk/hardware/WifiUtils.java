package com.tuya.sdk.hardware;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/** Part of the Tuya SDK's pairing layer that the first commit lacks: Wi-Fi facts for the statistics; written from its callers. */
public class WifiUtils {
    /** Whether the phone's Wi-Fi is on the 5 GHz band (4900-5900 MHz). */
    public static boolean is5gWifi(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager == null ? null : manager.getConnectionInfo();
        return info != null && info.getFrequency() > 4900 && info.getFrequency() < 5900;
    }
}
