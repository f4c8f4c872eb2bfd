package com.tuya.smart.sdk.api;

/** Stand-in for the Tuya SDK's callback for a call without a result. */
public interface IResultCallback {
    void onError(String code, String error);

    void onSuccess();
}
