package com.tuya.sdk.blescan;

/** Part of the Tuya SDK's BLE scanner that the first commit lacks: which advertisements a scan request takes (ADD: all); written from its callers. */
public enum FilterTypeEnum {
    ADD
}
