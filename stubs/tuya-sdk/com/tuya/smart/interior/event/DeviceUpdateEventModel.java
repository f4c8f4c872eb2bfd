package com.tuya.smart.interior.event;

/**
 * The Tuya SDK's event for a device's update of one kind (mode 0, 1 or 2; missing from the SDK).
 * The long-first form carries a time (-1 for none) in place of a device id.
 */
public class DeviceUpdateEventModel {
    private final String devId;
    private final String value;
    private final long time;
    private final int mode;

    public DeviceUpdateEventModel(String devId, String value, int mode) {
        this.devId = devId;
        this.value = value;
        this.time = -1L;
        this.mode = mode;
    }

    public DeviceUpdateEventModel(long time, String value, int mode) {
        this.devId = value;
        this.value = value;
        this.time = time;
        this.mode = mode;
    }

    public String getDevId() {
        return devId;
    }

    public String getValue() {
        return value;
    }

    /** The second string, read as the mesh id when the event is about a device of a mesh. */
    public String getMeshId() {
        return value;
    }

    public long getTime() {
        return time;
    }

    public int getMode() {
        return mode;
    }
}
