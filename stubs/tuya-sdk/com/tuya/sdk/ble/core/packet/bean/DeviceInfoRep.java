/*
 * Reads the payload as JSON with fastjson, so an absent key gives null for the text fields, 0 for
 * flag and false for the flags. srand is hex-decoded only when its key is present.
 */
package com.tuya.sdk.ble.core.packet.bean;

import com.alibaba.fastjson.JSONObject;
import com.tuya.sdk.bluetooth.CipherUtils;

import java.nio.charset.StandardCharsets;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// Payload: a UTF-8 JSON object {"dv","pv","hv","mv","mhv","flag","isBind","newAuthKey","authKey","devId",
// "needBeaconKey","plugPlayFlag","zigbeeMac","srand"(hex),"v4NeedAuth","v4NeedServerAuth"}; absent keys stay unset.
public class DeviceInfoRep extends Reps {
    public String deviceVersion;
    public String protocolVersion;
    public String hardwareVersion;
    public String mcuVersion;
    public String mcuHardVersion;
    public int flag;
    public boolean isBind;
    public boolean newAuthKey;
    public String authKey;
    public String devId;
    public boolean needBeaconKey;
    public boolean plugPlayFlag;
    public String zigbeeMac;
    public byte[] srand;
    public boolean v4NeedAuth;
    public boolean v4NeedServerAuth;

    @Override
    protected void read(byte[] data) {
        JSONObject o = JSONObject.parseObject(new String(data, StandardCharsets.UTF_8));
        deviceVersion = o.getString("dv");
        protocolVersion = o.getString("pv");
        hardwareVersion = o.getString("hv");
        mcuVersion = o.getString("mv");
        mcuHardVersion = o.getString("mhv");
        flag = o.getIntValue("flag");
        isBind = o.getBooleanValue("isBind");
        newAuthKey = o.getBooleanValue("newAuthKey");
        authKey = o.getString("authKey");
        devId = o.getString("devId");
        needBeaconKey = o.getBooleanValue("needBeaconKey");
        v4NeedAuth = o.getBooleanValue("v4NeedAuth");
        v4NeedServerAuth = o.getBooleanValue("v4NeedServerAuth");
        plugPlayFlag = o.getBooleanValue("plugPlayFlag");
        zigbeeMac = o.getString("zigbeeMac");
        srand = o.containsKey("srand") ? CipherUtils.hexToBytes(o.getString("srand")) : null;
    }
}
