/*
 * Carries one data-point report for DataListener: a type, a subtype, a dpTime value and the
 * response bean. The constructor sets all four, and each is readable by getter or public field.
 */
package com.tuya.sdk.bluetooth;

import com.tuya.sdk.ble.core.bean.BLEDpResponseBean;

public class ConfigStatusEvent {

    public int type;
    public int subType;
    public int dpTime;
    public BLEDpResponseBean dpResponseBean;


    public ConfigStatusEvent(int type, int subType, int dpTime, BLEDpResponseBean dpResponseBean) {
        this.type = type;
        this.subType = subType;
        this.dpTime = dpTime;
        this.dpResponseBean = dpResponseBean;
    }

    public BLEDpResponseBean getDpResponseBean() {
        return dpResponseBean;
    }

    public int getSubType() {
        return subType;
    }

    public int getDpTime() {
        return dpTime;
    }

    public int getType() {
        return type;
    }
}
