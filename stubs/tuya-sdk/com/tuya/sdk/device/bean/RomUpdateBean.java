package com.tuya.sdk.device.bean;

import com.tuya.sdk.device.enums.RomDevTypeEnum;
import com.tuya.sdk.device.enums.RomUpdateEnum;

/** The Tuya SDK's event for a gateway ROM update's state (missing from the SDK). */
public class RomUpdateBean {
    private final String devId;
    private final String gwId;
    private final RomUpdateEnum updateType;
    private final RomDevTypeEnum devType;

    public RomUpdateBean(String devId, String gwId, RomUpdateEnum updateType, RomDevTypeEnum devType) {
        this.devId = devId;
        this.gwId = gwId;
        this.updateType = updateType;
        this.devType = devType;
    }

    public String getDevId() {
        return devId;
    }

    public String getGwId() {
        return gwId;
    }

    public RomUpdateEnum getUpdateType() {
        return updateType;
    }

    public RomDevTypeEnum getDevType() {
        return devType;
    }
}
