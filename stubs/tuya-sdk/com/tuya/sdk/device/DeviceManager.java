package com.tuya.sdk.device;

import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the Tuya SDK's cache of the user's devices by id. */
public class DeviceManager {
    private static final DeviceManager INSTANCE = new DeviceManager();
    private final Map<String, DeviceBean> devices = new ConcurrentHashMap<>();

    public static DeviceManager getInstance() {
        return INSTANCE;
    }

    public DeviceBean getDev(String devId) {
        return devId == null ? null : devices.get(devId);
    }
}
