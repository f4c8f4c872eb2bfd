package com.tuya.smart.home.sdk.api.config;

/** Part of the Tuya SDK's pairing API that the first commit lacks: one running Wi-Fi pairing; written from its callers. */
public interface IConfig {
    void start();

    void cancel();

    void onDestroy();
}
