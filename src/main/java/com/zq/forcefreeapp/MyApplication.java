/*
 * getAppContext returns null until onCreate has run. languageType is fixed at start-up, so a
 * locale change while the app is running is not picked up.
 */
package com.zq.forcefreeapp;

import android.app.Application;
import android.content.Context;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.zq.forcefreeapp.retrofit.HttpConstant;

import java.util.Locale;

/**
 * The application: keeps its context for the utilities, picks the language sent to the server and
 * takes the server's address from the system property forcefree.baseurl when one is set, and starts
 * the Tuya SDK, which the sign-in and the rope use.
 */
public class MyApplication extends Application {
    private static Context context;
    /**
     * "zh_CN" on a Chinese device, "en_US" on any other.
     */
    public static String languageType = "zh_CN";

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // Only the language code is compared, so every Chinese locale, whatever its region, gives
        // zh_CN.
        languageType = "zh".equals(Locale.getDefault().getLanguage()) ? "zh_CN" : "en_US";
        String baseurl = System.getProperty("forcefree.baseurl");
        // An empty property counts as absent and leaves HttpConstant.baseurl unchanged. The
        // override happens before the SDK is initialised.
        if (baseurl != null && !baseurl.isEmpty()) {
            HttpConstant.baseurl = baseurl;
        }
        TuyaHomeSdk.init(this);
    }

    public static Context getAppContext() {
        return context;
    }
}
