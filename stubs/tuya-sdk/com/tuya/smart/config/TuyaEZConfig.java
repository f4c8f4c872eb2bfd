package com.tuya.smart.config;

/** Stand-in for the Tuya SDK's EZ (Wi-Fi broadcast) pairing transmitter, which the first commit lacks: it is a device-side radio protocol that this app never runs (the app pairs nothing); it keeps what it is told. */
public class TuyaEZConfig {
    private static final TuyaEZConfig INSTANCE = new TuyaEZConfig();
    private String token;

    public static TuyaEZConfig getInstance() {
        return INSTANCE;
    }

    public void startConfig(String pwd, String ssid, String token) {
        this.token = token;
    }

    public void stopConfig() {
        token = null;
    }
}
