package com.tuya.smart.interior.hardware;

/** Part of the Tuya SDK's LAN layer that the first commit lacks: told a device whose LAN pairing succeeded; written from its callers. */
public interface IDeviceHardwareConfigListener {
    void onDevConfigResult(String devId);
}
