/*
 * Assembles a beacon advertisement from three 58-character hex parts stored by sequence 0–2, and
 * keeps the version and MAC from the most recently accepted part; isComplete is true once every
 * slot is non-empty, and toJsonData serializes the three slots as a JSON array.
 */
package com.tuya.sdk.bluetooth;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.Arrays;

public class BeaconDeviceInfo {
    public int pv;
    public String mac;
    public final String[] data = new String[3];

    public String toJsonData() {
        return JSON.toJSONString(data);
    }

    public String getMac() {
        return mac;
    }


    public int getPv() {
        return pv;
    }


    /**
     * check all parts are received
     *
     * @return all parts valid
     */
    public boolean isComplete() {
        return !TextUtils.isEmpty(data[0]) && !TextUtils.isEmpty(data[1]) && !TextUtils.isEmpty(data[2]);
    }

    @Override
    public String toString() {
        return "TYBeaconDeviceInfo{" +
                "pv=" + pv +
                ", mac='" + mac + '\'' +
                ", data=" + Arrays.toString(data) +
                '}';
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void updateFrom(BeaconRecvBean bean) {
        // A part with a sequence outside 0–2, or hex that is not exactly 58 characters, is ignored
        // and leaves every field as it was; a repeated sequence overwrites its slot.
        if (bean.getSequence() < 0 || bean.getSequence() > 2) {
            return;
        }
        String rawHex = bean.getRawHex();
        if (rawHex == null || rawHex.length() != 58) {
            return;
        }
        this.pv = bean.getVersion();
        this.mac = bean.getMac();
        int index = (int) bean.getSequence();
        data[index] = rawHex;

    }
}
