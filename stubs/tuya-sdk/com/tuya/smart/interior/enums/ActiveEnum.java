package com.tuya.smart.interior.enums;

/** Part of the Tuya SDK's pairing layer that the first commit lacks: a LAN gateway's activation state as it announces it; written from its callers. */
public enum ActiveEnum {
    UNACTIVE(0);

    private final int type;

    ActiveEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
