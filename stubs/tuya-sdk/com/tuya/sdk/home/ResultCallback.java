package com.tuya.sdk.home;

/** Stand-in for the Tuya SDK's home-module callback of one answer. */
public interface ResultCallback<T> {
    void onSuccess(T result);

    void onError(String errorCode, String errorMsg);
}
