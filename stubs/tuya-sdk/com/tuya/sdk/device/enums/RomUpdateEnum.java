package com.tuya.sdk.device.enums;

/** The Tuya SDK's ROM update states by their MQTT code (missing from the SDK); an unknown code gives null. */
public enum RomUpdateEnum {
    READY(1), UPGRADING(2), SUCCESS(3), FAILURE(4);

    private final int type;

    RomUpdateEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static RomUpdateEnum to(int type) {
        for (RomUpdateEnum value : values()) {
            if (value.type == type) {
                return value;
            }
        }
        return null;
    }
}
