package com.tuya.smart.android.network;

import android.content.Context;

import com.tuya.smart.android.base.TuyaSmartSdk;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** Stand-in for the Tuya SDK's network settings: the cloud address (set by TuyaHomeSdk.init) and the shared OkHttp client. */
public class TuyaSmartNetWork {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();
    private static String gwApiUrl;
    /** The network flags handed to the native security library's commands (NetworkCommandRunner); none is set. */
    public static boolean mNTY, mSecurity, mD;
    private static String gwMqttUrl;
    private static String region = "";
    private static boolean performanceLogSwitch;
    private static boolean hardwareLogSwitch;

    public static void setGwApiUrl(String url) {
        gwApiUrl = url;
    }

    public static String getGwApiUrl() {
        return gwApiUrl;
    }

    public static Context getAppContext() {
        return TuyaSmartSdk.getApplication();
    }

    public static OkHttpClient getOkHttpClient() {
        return CLIENT;
    }

    public static String getGwMqttUrl() {
        return gwMqttUrl;
    }

    /** The cloud region that prefixes a pairing token. */
    public static String getRegion() {
        return region;
    }

    public static boolean getPerformanceLogSwitch() {
        return performanceLogSwitch;
    }

    public static boolean getHardwareLogSwitch() {
        return hardwareLogSwitch;
    }
}
