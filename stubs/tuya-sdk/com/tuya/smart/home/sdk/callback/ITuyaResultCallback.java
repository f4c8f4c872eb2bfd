package com.tuya.smart.home.sdk.callback;

/** Stand-in for the Tuya SDK's callback with one result. */
public interface ITuyaResultCallback<T> {
    void onSuccess(T result);

    void onError(String errorCode, String errorMessage);
}
