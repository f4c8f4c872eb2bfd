package com.tuya.smart.android.user.api;

/** Stand-in for the Tuya SDK's account callback. */
public interface ILogoutCallback {
    void onSuccess();

    void onError(String code, String error);
}
