package com.tuya.smart.sdk.api;

/** Stand-in for the Tuya SDK's data callback: the answer, or an error code and message. */
public interface ITuyaDataCallback<T> {
    void onSuccess(T result);

    void onError(String errorCode, String errorMessage);
}
