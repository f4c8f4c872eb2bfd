package com.tuya.smart.interior.enums;

/** Part of the Tuya SDK's pairing layer that the first commit lacks: the LAN frame types that pairing sends; written from its callers. */
public enum FrameTypeEnum {
    AP_CONFIG(1), ACTIVE(2), ENABLE_WIFI(14);

    private final int type;

    FrameTypeEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
