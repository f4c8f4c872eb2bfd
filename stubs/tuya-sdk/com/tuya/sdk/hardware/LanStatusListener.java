package com.tuya.sdk.hardware;

/** Part of the Tuya SDK's LAN layer that the first commit lacks: told when LAN monitoring starts and stops; written from its callers. */
public interface LanStatusListener {
    void onStart();

    void onStop();
}
