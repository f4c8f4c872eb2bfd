package com.tuya.smart.interior.hardware;

import android.content.Context;

/** Part of the Tuya SDK's pairing layer that the first commit lacks: the AP (hotspot) pairing transmitter; written from its callers. */
public interface ITuyaAPConfig {
    void startConfig(Context context, String ssid, String password, String token);

    void stopConfig();

    void ackUpdate(String devId);
}
