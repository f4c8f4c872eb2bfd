package com.tuya.smart.interior.hardware;

import android.content.Context;

/** Part of the Tuya SDK's pairing layer that the first commit lacks: the wired gateway pairing transmitter; written from its callers. */
public interface ITuyaWiredConfig {
    void startConfig(Context context, String token);

    void startConfig(Context context, String cadVer, String cdVer);

    void stopConfig();
}
