package com.tuya.smart.android.user.api;

import com.tuya.smart.android.user.bean.*;

/** Stand-in for the Tuya SDK's account callback. */
public interface IGetQRCodeTokenCallback {
    void onSuccess(String token);

    void onError(String code, String error);
}
