package com.tuya.smart.android.user.api;

/** Stand-in for the Tuya SDK's callback of a nickname change. */
public interface IReNickNameCallback {
    void onSuccess();

    void onError(String code, String error);
}
