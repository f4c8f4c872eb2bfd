package com.tuya.sdk.hardware;

/** Part of the Tuya SDK's LAN layer that the first commit lacks: the answer to a frame sent to a gateway; written from its callers. */
public interface ControlCallback {
    void onSuccess();

    void onError(String code, String error);
}
