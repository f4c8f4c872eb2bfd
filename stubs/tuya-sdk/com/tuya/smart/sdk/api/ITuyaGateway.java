package com.tuya.smart.sdk.api;

/** Part of the Tuya SDK's pairing API that the first commit lacks: a gateway whose sub-devices are watched; written from its callers. */
public interface ITuyaGateway {
    void registerSubDevListener(ISubDevListener listener);

    void onDestroy();
}
