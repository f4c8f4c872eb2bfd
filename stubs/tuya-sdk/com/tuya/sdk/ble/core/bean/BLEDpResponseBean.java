package com.tuya.sdk.ble.core.bean;

import java.util.ArrayList;
import java.util.List;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// The data points of one device report; PacketParser reads them (layout there).
public class BLEDpResponseBean {
    public int type;
    public List<BLEDpBean> dpList = new ArrayList<>();

    public int getType() {
        return type;
    }

    public List<BLEDpBean> getDpList() {
        return dpList;
    }
}
