package com.tuya.sdk.bluetooth;

import com.tuya.smart.android.device.bean.SchemaBean;

/** Part of the Tuya SDK's BLE layer that the first commit lacks: whether a decoded dp value fits its schema; written from its callers. */
public class DpValueChecker {
    public static boolean checkDpValue(SchemaBean schemaBean, String dpId, Object dpValue) {
        if (schemaBean == null || dpValue == null) {
            return false;
        }
        String type = schemaBean.getSchemaType();
        if ("bool".equals(type)) {
            return dpValue instanceof Boolean;
        }
        if ("value".equals(type)) {
            return dpValue instanceof Number;
        }
        return dpValue instanceof String;
    }
}
