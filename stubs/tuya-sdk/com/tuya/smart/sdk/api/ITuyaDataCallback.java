package com.tuya.smart.sdk.api;

/** Stand-in for the Tuya SDK's callback of one answer. */
public interface ITuyaDataCallback<T> {
    void onSuccess(T result);

    void onError(String errorCode, String errorMessage);
}
