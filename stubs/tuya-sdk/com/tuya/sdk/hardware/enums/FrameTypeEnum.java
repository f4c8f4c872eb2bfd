package com.tuya.sdk.hardware.enums;

/** Part of the Tuya SDK's LAN layer that the first commit lacks: the LAN frame types by their command number; written from its callers. */
public enum FrameTypeEnum {
    AP_CONFIG(1), ACTIVE(2), BIND(3), UNBIND(6), CONTROL(7), STATUS(8), HEART_BEAT(9), DP_QUERY(10), CONTROL_NEW(13),
    ENABLE_WIFI(14), DP_QUERY_NEW(16);

    private final int type;

    FrameTypeEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static FrameTypeEnum to(int type) {
        for (FrameTypeEnum value : values()) {
            if (value.type == type) {
                return value;
            }
        }
        return null;
    }
}
