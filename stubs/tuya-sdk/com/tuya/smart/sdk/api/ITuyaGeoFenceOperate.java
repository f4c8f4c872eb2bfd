package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.LocationInfo;
import com.tuya.smart.sdk.bean.TuyaGeoFence;

import java.util.List;

/** Stand-in for the Tuya SDK's fences on the phone (GoogleGeoFenceOperator). */
public interface ITuyaGeoFenceOperate {
    void addAllGeoFence(List<TuyaGeoFence> fences);

    void addGeoFence(int transitionType, LocationInfo locationInfo, OnTuyaGeoFenceStatusListener statusListener);

    int getGeoFenceCount();

    void removeAllGeoFence(OnTuyaGeoFenceStatusListener statusListener);

    void removeGeoFence(String fenceId, OnTuyaGeoFenceStatusListener statusListener);
}
