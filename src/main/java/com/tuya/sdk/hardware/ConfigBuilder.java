/*
 * Collects the context, network name, password, token, timeout, interval and connect listener for
 * a configuration run through chained setters, then build hands this builder to ConfigImpl, which
 * reads the values back through the getters.
 */
package com.tuya.sdk.hardware;

import android.content.Context;

import com.tuya.smart.home.sdk.api.config.IConfig;
import com.tuya.smart.home.sdk.api.config.IConnectListener;

public class ConfigBuilder {

    public Context context;
    public String token;
    public String ssid;
    public String password;
    /**
     * Starts at -1 rather than 0, so a builder built without setTimeout carries -1 into
     * ConfigImpl.
     */
    public long timeout = -1;
    public long interval;
    public IConnectListener listener;

    public ConfigBuilder(Context context) {
        this.context = context;
    }

    public ConfigBuilder setPassword(String password) {
        this.password = password;
        return this;
    }

    public ConfigBuilder setSsid(String ssid) {
        this.ssid = ssid;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public long getInterval() {
        return interval;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }

    public long getTimeout() {
        return timeout;
    }

    public String getToken() {
        return token;
    }

    public ConfigBuilder setListener(IConnectListener listener) {
        this.listener = listener;
        return this;
    }

    public IConnectListener getListener() {
        return listener;
    }

    public ConfigBuilder setToken(String token) {
        this.token = token;
        return this;
    }

    /**
     * No field is checked here, so any value never set reaches ConfigImpl as null, 0 or -1.
     */
    public IConfig build(){
        return new ConfigImpl(this);
    }

    public ConfigBuilder setTimeout(long timeout){
        this.timeout = timeout;
        return this;
    }

    /**
     * Returns nothing, so it ends a setter chain; interval stays 0 unless this is called.
     */
    public void setInterval(long interval){
        this.interval = interval;
    }
}
