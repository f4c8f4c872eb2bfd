package com.tuya.sdk.bluetooth;

import com.alibaba.fastjson.util.TypeUtils;
import com.tuya.sdk.ble.core.bean.WiFiDevInfo;
import com.tuya.sdk.ble.core.controller.bean.ControllerBean;
import com.tuya.sdk.ble.core.packet.bean.WiFiDevInfoRep;
import com.tuya.smart.android.ble.api.BleWiFiDeviceBean;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// Copies and checks the values the BLE controllers pass around.
public class WiFiDevInfoMapper {

    public static void map(WiFiDevInfoRep rep, WiFiDevInfo info) {
        info.info = rep.info;
    }

    // A number, or a string that reads as a whole number.
    public static boolean isValidNumber(Object value) {
        if (value instanceof Number) {
            return true;
        }
        try {
            Integer.parseInt(String.valueOf(value));
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // Copies the named fields of from into into; no names, nothing copied.
    public static void merge(ControllerBean into, ControllerBean from, List<String> fields) {
        if (fields == null) {
            return;
        }
        for (String name : fields) {
            try {
                Field field = ControllerBean.class.getField(name);
                field.set(into, field.get(from));
            } catch (ReflectiveOperationException e) {
                // not a field of the bean
            }
        }
    }

    // The device's values go to the bean's fields of the same name.
    public static void mapTo(WiFiDevInfo info, BleWiFiDeviceBean bean) {
        if (info.info == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : info.info.entrySet()) {
            try {
                Field field = BleWiFiDeviceBean.class.getField(entry.getKey());
                field.set(bean, TypeUtils.cast(entry.getValue(), field.getType(), null));
            } catch (ReflectiveOperationException | RuntimeException e) {
                // not a field of the bean, or of another type
            }
        }
    }
}
