/*
 * Keeps one shared record for a BLE configuration or OTA upgrade attempt and sends it through
 * MeshLogReporter.reportEvent when the OTA attempt ends. startStat or startOtaStat clears the map,
 * stores devId, and sets type and beginTime. otaStatSuccess and otaStatFail report only when their
 * devId matches the stored one and the map holds a type key, which only the start methods add.
 * Every method is synchronized on the instance.
 */
package com.tuya.sdk.bluetooth;

import android.text.TextUtils;

import com.tuya.smart.android.common.utils.L;

import java.util.HashMap;

public class BleConfigStatHelper2 {
    public HashMap<String, Object> params = new HashMap<>();
    /**
     * Device id of the most recently started attempt; TextUtils.equals makes null match null.
     */
    public String devId;

    public static final String TAG = "BleConfigStatHelper";

    public static class InstanceHolder {
        public static final BleConfigStatHelper2 INSTANCE = new BleConfigStatHelper2();
    }

    public static BleConfigStatHelper2 getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * Clears any previous record, then stores devId, the caller's own type label and the start
     * time.
     */
    public synchronized void startStat(String devId, String type) {
        params.clear();
        this.devId = devId;
        params.put("type", type);
        params.put("beginTime", System.currentTimeMillis());
    }


    /**
     * Derives the type label from the connection kind. For example, connectType 100 with
     * deviceMeshType 3 gives ble_ota_v1_pro, and 400 with meshType 0 gives ble_ota_v4. Any
     * unlisted connectType, such as 300, falls back to the v2 labels, using ble_ota_mcu_v2
     * whenever meshType is non-zero.
     */
    public synchronized void startOtaStat(String devId, int connectType, int meshType, int deviceMeshType){
        params.clear();
        this.devId = devId;
        String type;
        switch (connectType){
            case 100: {
                if (deviceMeshType == 3) {
                    type = "ble_ota_v1_pro";
                } else {
                    type = "ble_ota_v1";
                }
                break;
            }
            case 102:{
                type="ble_ota_v1_plus";
                break;
            }
            case 400: {
                if (meshType == 0)   {
                    type = "ble_ota_v4";
                } else {
                    type = "ble_ota_mcu_v4";
                }
                break;
            }
            default: {
                if (meshType == 0) {
                    type = "ble_ota_v2";
                } else {
                    type = "ble_ota_mcu_v2";
                }
                break;
            }
        }
        params.put("type", type);
        params.put("beginTime", System.currentTimeMillis());
    }


    public synchronized void otaStatSuccess(String devId, String productId, long firmwareSize, String firmwareVersion) {
        // The type check blocks reporting when no start method has run on this instance; a
        // mismatched devId leaves the record unchanged.
        if (TextUtils.equals(this.devId, devId) && params.containsKey("type")) {
            params.put("result", "success");
            params.put("pid", productId);
            params.put("firmwareSize",firmwareSize);
            params.put("firmwareVersion",firmwareVersion);
            params.put("endTime", System.currentTimeMillis());
            MeshLogReporter.reportEvent("09ab59808da00453664333dcf339af58", this.params);
        } else {
            L.e(TAG, "configStatSuccess: devId not match oldId = " + this.devId + ", nowId = " + devId);
        }
    }

    /**
     * Uses the same gate as otaStatSuccess and stores errorMsg exactly as given, with no
     * code-to-step mapping.
     */
    public synchronized void otaStatFail(String devId, String productId, String errorMsg,
                                         long firmwareSize, String firmwareVersion) {
        if (TextUtils.equals(this.devId, devId) && params.containsKey("type")) {
            this.params.put("endTime", System.currentTimeMillis());
            this.params.put("pid", productId);
            this.params.put("result", "failure");
            params.put("firmwareSize",firmwareSize);
            params.put("firmwareVersion",firmwareVersion);
            this.params.put("errorMsg", errorMsg);
            MeshLogReporter.reportEvent("09ab59808da00453664333dcf339af58", this.params);
        } else {
            L.e(TAG, "otaStatFail: devId not match oldId = " + this.devId + ", nowId = " + devId);
        }
    }
}
