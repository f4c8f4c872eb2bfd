package com.tuya.sdk.ble.core.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tuya.sdk.bluetooth.CipherUtils;
import com.tuya.smart.android.device.bean.SchemaBean;

import java.nio.charset.StandardCharsets;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// One data point as the device reports it: id, type (0 raw, 1 bool, 2 value, 3 string, 4 enum, 5 bitmap) and value bytes.
public class BLEDpBean {
    public int id;
    public int type;
    public byte[] value;

    public BLEDpBean(int id, int type, byte[] value) {
        this.id = id;
        this.type = type;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    // An enum goes as the index into its schema's range ({"range":["a","b"]}); without a schema, the index itself.
    public Object getDpValueEnum(SchemaBean schema) {
        Object index = getDpValueExceptEnum();
        if (schema == null || schema.property == null) {
            return index;
        }
        JSONArray range = JSONObject.parseObject(schema.property).getJSONArray("range");
        int i = (Integer) index;
        return range != null && i >= 0 && i < range.size() ? range.get(i) : index;
    }

    // Bool as Boolean, string as String, raw as hex, the numeric types as the big-endian integer.
    public Object getDpValueExceptEnum() {
        switch (type) {
            case 0:
                return CipherUtils.toHexString(value);
            case 1:
                return value.length > 0 && value[0] != 0;
            case 3:
                return new String(value, StandardCharsets.UTF_8);
            default:
                int v = 0;
                for (byte b : value) {
                    v = (v << 8) | (b & 0xFF);
                }
                return v;
        }
    }
}
