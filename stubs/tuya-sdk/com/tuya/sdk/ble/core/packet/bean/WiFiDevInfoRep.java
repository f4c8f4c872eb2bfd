package com.tuya.sdk.ble.core.packet.bean;

import com.alibaba.fastjson.JSON;

import java.nio.charset.StandardCharsets;
import java.util.Map;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// Payload: a UTF-8 JSON object of the device's Wi-Fi info.
public class WiFiDevInfoRep extends Reps {
    public Map<String, Object> info;

    @Override
    protected void read(byte[] data) {
        info = JSON.parseObject(new String(data, StandardCharsets.UTF_8));
    }
}
