/*
 * Builds log records about devices and hands each to the log plugin when one is registered.
 * Records cover device presence, connection state, deletion outcome and dps. Every record goes
 * through uploadLog, which wraps it as a one-element list under "data"; the plugin's handler later
 * calls mergeData to join the "data" lists of batched records into one. reportEvent instead sends
 * a plain event with the caller's parameters.
 */
package com.tuya.sdk.bluetooth;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.tuya.sdk.blelib.utils.BluetoothUtils;
import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.blemesh.bean.MeshLogUploadDataBean;
import com.tuya.smart.interior.log.ITuyaLogPlugin;
import com.tuya.smart.sdk.api.ITemporaryCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MeshLogReporter {
    /**
     * Raw-typed entry point for the ITemporaryCallBack handler; it forwards unchanged to
     * mergeDataLists.
     */
    public static List mergeData(List list) {
        return mergeDataLists(list);
    }

    public static List<Map<String, Object>> mergeDataLists(List<Map<String, Object>> list) {
        // Flattens every map's "data" list in order, e.g. [{data:[a]}, {data:[b,c]}] becomes
        // [{data:[a,b,c]}]. Maps without "data" are skipped, and a non-list value throws a cast
        // exception that is printed and skipped.
        List<Object> dataLists = new ArrayList<>();
        for (Map<String, Object> m : list) {
            try {
                List<Object> data = (List<Object>) m.get("data");
                if (data != null)
                    dataLists.addAll(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!dataLists.isEmpty()) {
            Map<String, Object> map = new HashMap<>();
            map.put("data", dataLists);
            List<Map<String, Object>> list1 = new ArrayList<>();
            list1.add(map);
            return  list1;
        }
        // When no entries were found the result is null, not an empty list.
        return null;
    }
    public static void reportEvent(String eventId, Map<String, Object> params) {
        ITuyaLogPlugin plugin = PluginManager.service(
                ITuyaLogPlugin.class);
        // With no log plugin registered, this method and uploadLog do nothing.
        if (plugin != null) {
            plugin.event(eventId, params);
        }
    }

    public static void reportDeviceOnly(String devId) {
        MeshLogUploadDataBean devicesDataBean = new MeshLogUploadDataBean();
        // Record types used in this class: 1 device only, 2 connected, 3 disconnected, 4 delete
        // result, 5 reported dps, 6 other dps.
        devicesDataBean.setType(1);
        devicesDataBean.setDevId(devId);
        uploadLog(devicesDataBean);
    }

    public static void reportDeleteResult(String devId, boolean result, String error) {
        MeshLogUploadDataBean deleteDataBean = new MeshLogUploadDataBean();
        deleteDataBean.setType(4);
        deleteDataBean.setDevId(devId);
        if (result) {
            deleteDataBean.setDes("delete success");
        } else {
            deleteDataBean.setDes("delete failure,error:" + error);
        }
        uploadLog(deleteDataBean);
    }

    public static void reportConfigResult(String devId, boolean connectState) { reportBluetoothState(devId, connectState); }

    public static void reportBluetoothState(String devId, boolean connectState) {
        MeshLogUploadDataBean bluetoothDataBean = new MeshLogUploadDataBean();
        if (connectState) {
            bluetoothDataBean.setType(2);
        } else {
            // On disconnect, the description records whether Bluetooth is currently enabled.
            bluetoothDataBean.setType(3);
            if (BluetoothUtils.isBluetoothEnabled()) {
                bluetoothDataBean.setDes("bluetooth open");
            } else {
                bluetoothDataBean.setDes("bluetooth close");
            }
        }
        bluetoothDataBean.setDevId(devId);
        uploadLog(bluetoothDataBean);
    }

    public static void reportDps(String uuid, String dps, boolean isReported) {
        LinkedHashMap json
                = JSONObject.parseObject(dps, new TypeReference<LinkedHashMap<String, Object>>() {
        });
        // An empty dps object produces no record.
        if (json.isEmpty()){
            return;
        }
        MeshLogUploadDataBean dpsDataBean = new MeshLogUploadDataBean();
        if (isReported) {
            dpsDataBean.setType(5);
        } else {
            dpsDataBean.setType(6);
        }
        dpsDataBean.setDevId(uuid);
        dpsDataBean.setDps((LinkedHashMap<String, Object>) json);
        uploadLog(dpsDataBean);
    }

    public static void uploadLog(MeshLogUploadDataBean dataBean) {
        List<MeshLogUploadDataBean> devicesDataBeans = new ArrayList<>();
        devicesDataBeans.add(dataBean);
        Map<String, Object> params = new HashMap<>();
        params.put("data", devicesDataBeans);
        ITuyaLogPlugin plugin = PluginManager.service(
                ITuyaLogPlugin.class);
        if (plugin != null) {
            plugin.temporaryEvent(BleConstants.PLUGIN_EVENT_ID, BleConstants.PLUGIN_EVENT_ID, params,
                    10, new ITemporaryCallBack() {
                        @Override
                        public List<Map<String, Object>> onHandler(String eventId, String eventValue, List<Map<String, Object>> dataList) {
                            return mergeData(dataList);
                        }
                    });
        }
    }
}
