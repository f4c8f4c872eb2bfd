package com.tuya.sdk.bluetooth;

import com.tuya.sdk.ble.core.bean.BLEDpBean;
import com.tuya.sdk.ble.core.bean.BLEDpResponseBean;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.bean.Result;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// Per controller: the device's last value of each data point and its network status; each report is also posted to
// the controller's handler as message 300 with the reported dps as JSON ({"1":true}). The shared instance records the
// addresses that have connected.
public class DeviceRecorder {
    private static final DeviceRecorder INSTANCE = new DeviceRecorder(null);

    public final SafeHandler handler;
    public final Set<String> connectedMacs = new CopyOnWriteArraySet<>();
    public final Map<String, String> devIds = new ConcurrentHashMap<>();
    public BLEDpResponseBean dpResponse;
    public int deviceStatus = -1;

    public DeviceRecorder(SafeHandler handler) {
        this.handler = handler;
    }

    public static DeviceRecorder getInstance() {
        return INSTANCE;
    }

    public void record(String mac) {
        connectedMacs.add(mac);
    }

    public void recordDevice(String address, String devId) {
        if (address != null && devId != null) {
            devIds.put(address, devId);
        }
    }

    // Keeps the device's latest value of each reported data point.
    public void recordConfigStatus(String address, String uuid, String productId, ConfigStatusEvent event, boolean supported) {
        BLEDpResponseBean report = event.getDpResponseBean();
        if (report == null) {
            return;
        }
        BLEDpResponseBean merged = new BLEDpResponseBean();
        merged.type = report.type;
        if (dpResponse != null) {
            for (BLEDpBean dp : dpResponse.dpList) {
                if (!containsId(report, dp.id)) {
                    merged.dpList.add(dp);
                }
            }
        }
        merged.dpList.addAll(report.dpList);
        dpResponse = merged;
        if (handler != null && !report.dpList.isEmpty()) {
            JSONObject dps = new JSONObject();
            for (BLEDpBean dp : report.dpList) {
                dps.put(String.valueOf(dp.id), dp.getDpValueExceptEnum());
            }
            Result result = new Result();
            result.obj = dps.toJSONString();
            handler.obtainMessage(300, result).sendToTarget();
        }
    }

    private static boolean containsId(BLEDpResponseBean bean, int id) {
        for (BLEDpBean dp : bean.dpList) {
            if (dp.id == id) {
                return true;
            }
        }
        return false;
    }

    public BLEDpResponseBean getDpResponse() {
        return dpResponse;
    }

    public void setDpResponse(BLEDpResponseBean dpResponse) {
        this.dpResponse = dpResponse;
    }

    public void setDeviceStatus(int deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public void clear() {
        connectedMacs.clear();
        devIds.clear();
        dpResponse = null;
        deviceStatus = -1;
    }
}
