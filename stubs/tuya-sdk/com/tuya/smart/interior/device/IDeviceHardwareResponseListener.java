package com.tuya.smart.interior.device;

/** Part of the Tuya SDK's device API that the first commit lacks: told a gateway's LAN answer of one frame type; written from its callers. */
public interface IDeviceHardwareResponseListener {
    void onResponse(String devId, int type, boolean success, byte[] data);
}
