package com.tuya.smart.sdk.api;

/** Stand-in for the Tuya SDK's fences of the cloud (GeoFenceManager). */
public interface ITuyaGeoFence {
    void batchRegisterGeoFenceFromRemote(OnTuyaGeoFencesListener callback);

    void report(String fenceId, String action);
}
