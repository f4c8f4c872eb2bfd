package com.tuya.smart.sdk.api;

/** Part of the Tuya SDK's pairing API that the first commit lacks: one running pairing; written from its callers. */
public interface ITuyaActivator {
    void start();

    void stop();

    void onDestroy();
}
