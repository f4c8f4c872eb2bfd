package com.tuya.smart.home.sdk.api;

/** Part of the Tuya SDK's pairing API that the first commit lacks: searches the LAN for gateways waiting to be paired; written from its callers. */
public interface ITuyaGwSearcher {
    void registerGwSearchListener(IGwSearchListener listener);

    void unRegisterGwSearchListener();
}
