package com.tuya.smart.interior.api;

import com.tuya.smart.interior.hardware.ITuyaAPConfig;
import com.tuya.smart.interior.hardware.ITuyaEZConfig;
import com.tuya.smart.interior.hardware.ITuyaHardware;

/** Part of the Tuya SDK's plugin set that the first commit lacks: the LAN and pairing plugin; written from its callers. */
public interface ITuyaHardwarePlugin {
    ITuyaHardware getHardwareInstance();

    ITuyaAPConfig getAPInstance();

    ITuyaEZConfig getEZInstance();
}
