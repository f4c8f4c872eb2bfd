package com.tuya.sdk.hardware;

/** The Tuya SDK's answer to a built local-network request (missing from the SDK). */
public interface RequestCallback<T> {
    void onSuccess(T result);

    void onError(String errorCode, String errorMsg);
}
