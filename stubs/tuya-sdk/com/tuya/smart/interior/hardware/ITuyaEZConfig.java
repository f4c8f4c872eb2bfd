package com.tuya.smart.interior.hardware;

/** Part of the Tuya SDK's pairing layer that the first commit lacks: the EZ (broadcast) Wi-Fi pairing transmitter; written from its callers. */
public interface ITuyaEZConfig {
    void startConfig(String pwd, String ssid, String token);

    void stopConfig();
}
