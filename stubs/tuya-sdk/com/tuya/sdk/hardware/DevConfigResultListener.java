package com.tuya.sdk.hardware;

/** Part of the Tuya SDK's LAN layer that the first commit lacks: told the id of a device whose LAN pairing succeeded; written from its callers. */
public interface DevConfigResultListener {
    void notifyConfigResult(String successDeviceId);
}
