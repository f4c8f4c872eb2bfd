package com.tuya.sdk.hardware;

import android.content.Context;
import com.tuya.smart.home.sdk.api.config.IApConnectListener;

/** Part of the Tuya SDK's pairing beans that the first commit lacks: the settings of an AP pairing; written from its callers. */
public class ApConfigParams {
    private Context context;
    private String ssid;
    private String password;
    private IApConnectListener listener;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public IApConnectListener getListener() {
        return listener;
    }

    public void setListener(IApConnectListener listener) {
        this.listener = listener;
    }
}
