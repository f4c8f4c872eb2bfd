package com.tuya.smart.sdk.api;

/** Stand-in for the Tuya SDK's listener of adding or removing a fence. */
public interface OnTuyaGeoFenceStatusListener {
    void onSuccess();

    void onFail(Exception e);
}
