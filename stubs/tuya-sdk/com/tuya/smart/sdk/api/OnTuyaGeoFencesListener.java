package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.TuyaGeoFence;

import java.util.ArrayList;

/** Stand-in for the Tuya SDK's listener of the fences the cloud holds. */
public interface OnTuyaGeoFencesListener {
    void onSuccess(ArrayList<TuyaGeoFence> fences);

    void onError(String error);
}
