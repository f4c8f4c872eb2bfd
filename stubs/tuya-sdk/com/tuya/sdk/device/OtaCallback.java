package com.tuya.sdk.device;

/** Stand-in for the Tuya SDK's callback of an upgrade confirmation. */
public interface OtaCallback {
    void onSuccess();

    void onError(String code, String error);
}
