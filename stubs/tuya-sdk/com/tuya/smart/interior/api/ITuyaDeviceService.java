package com.tuya.smart.interior.api;

/** Stand-in for the Tuya SDK's device services started after login. */
public interface ITuyaDeviceService {
    void startServerService();

    void startHardwareService();

    void removeDevCache(String devId);
}
