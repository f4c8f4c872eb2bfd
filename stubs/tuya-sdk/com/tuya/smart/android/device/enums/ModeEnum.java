package com.tuya.smart.android.device.enums;

/** The Tuya SDK's data point access modes (missing from the SDK), as a schema's mode names them. */
public enum ModeEnum {
    RW("rw"), RO("ro"), WR("wr");

    private final String type;

    ModeEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
