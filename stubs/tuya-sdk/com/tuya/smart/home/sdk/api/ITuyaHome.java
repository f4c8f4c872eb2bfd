package com.tuya.smart.home.sdk.api;

import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;

/** Stand-in for the Tuya SDK's handle of one home. */
public interface ITuyaHome {
    void getHomeDetail(ITuyaHomeResultCallback callback);
}
