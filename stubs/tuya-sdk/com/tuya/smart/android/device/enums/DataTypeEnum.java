package com.tuya.smart.android.device.enums;

/** The Tuya SDK's data point transport types (missing from the SDK), as a schema's type names them. */
public enum DataTypeEnum {
    OBJ("obj"), RAW("raw");

    private final String type;

    DataTypeEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
