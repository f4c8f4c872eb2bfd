package com.tuya.sdk.device.enums;

/** The Tuya SDK's kinds of device a ROM update is for by their MQTT code (missing from the SDK); an unknown code gives null. */
public enum RomDevTypeEnum {
    GATEWAY(0), SUB_DEVICE(1);

    private final int type;

    RomDevTypeEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static RomDevTypeEnum to(int type) {
        for (RomDevTypeEnum value : values()) {
            if (value.type == type) {
                return value;
            }
        }
        return null;
    }
}
