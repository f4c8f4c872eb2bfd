package com.tuya.sdk.ble.core.bean;

import java.util.List;

/** Part of the Tuya SDK's BLE layer that the first commit lacks: the property of an enum data point (its values); written from its callers. */
public class EnumSchemaExBean {
    private List<String> range;

    public List<String> getRange() {
        return range;
    }

    public void setRange(List<String> range) {
        this.range = range;
    }
}
