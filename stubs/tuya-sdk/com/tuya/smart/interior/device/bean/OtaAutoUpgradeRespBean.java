package com.tuya.smart.interior.device.bean;

/** Stand-in for the Tuya SDK's automatic-upgrade switch of a device. */
public class OtaAutoUpgradeRespBean {
    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
