package com.tuya.smart.android.user.api;

import com.tuya.smart.sdk.api.IResultCallback;

/** Stand-in for the Tuya SDK's account API, as TuyaHomeSdk.getUserInstance() hands it out. */
public interface ITuyaUser {
    void sendVerifyCodeWithUserName(String userName, String region, String countryCode, int type, IResultCallback callback);

    void registerAccountWithEmail(String countryCode, String email, String passwd, String code, IRegisterCallback callback);

    void loginWithEmail(String countryCode, String email, String passwd, ILoginCallback callback);
}
