package com.tuya.smart.home.sdk.bean.scene.condition;

/** Stand-in for the Tuya SDK's kinds of place condition, as a scene condition's expression names them. */
public enum GeoType {
    ENTER("enter");

    private final String type;

    GeoType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
