package com.tuya.smart.config;

import android.content.Context;

/** Stand-in for the Tuya SDK's wired gateway pairing transmitter, which the first commit lacks: it is a device-side radio protocol that this app never runs (the app pairs nothing); it keeps what it is told. */
public class TuyaWiredConfig {
    private static final TuyaWiredConfig INSTANCE = new TuyaWiredConfig();
    private String token;

    public static TuyaWiredConfig getInstance() {
        return INSTANCE;
    }

    public void startConfig(Context context, String token) {
        this.token = token;
    }

    public void startConfig(Context context, String cadVer, String cdVer) {
        token = null;
    }

    public void stopConfig() {
        token = null;
    }
}
