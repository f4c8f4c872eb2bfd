package com.tuya.smart.interior.event;

/** The Tuya SDK's event for a renamed or changed device (missing from the SDK). */
public class DevUpdateEventModel {
    private final String devId;
    private final String name;

    public DevUpdateEventModel(String devId, String name) {
        this.devId = devId;
        this.name = name;
    }

    public String getDevId() {
        return devId;
    }

    public String getName() {
        return name;
    }
}
