/*
 * Decodes single-dp status frames from a Bluetooth beacon for one bound device, checks each value
 * against the device schema, then merges it into the device's cached dps and reports it to the
 * server. bindDevice must run first, because updateDpStatus does nothing until virtualDevId is
 * set. After that, updateDpStatus reloads the device bean for that id on every frame. Values are
 * decoded by decodeDpValue, or by decodeEnumValue for enums. uploadToServer updates local state
 * and the dps log, and reportDpsToServer sends the sequence-numbered report through the command
 * business.
 */
package com.tuya.sdk.bluetooth;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.tuya.sdk.ble.core.bean.EnumSchemaExBean;
import com.tuya.sdk.ble.core.business.ModuleBusiness;
import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.common.utils.Base64;
import com.tuya.smart.android.common.utils.HexUtil;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.NetworkUtil;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.interior.device.bean.CommunicationEnum;
import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.interior.event.DeviceDpsUpdateEventModel;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BeaconDpsCache {
    public final static String BEACON_DPS_CACHE_TAG = "tyble_BeaconDpsCache";
    /**
     * virtualDevId is used to look up the device bean, store dps and report to the server; devId
     * is used only to tag log lines.
     */
    public String virtualDevId;
    public String devId;
    public DeviceBean deviceBean;
    /**
     * Any value other than 0, including this default, lets updateDpStatus drop a frame when a
     * Wi-Fi product is already reachable over LAN or cloud; with 0 every valid frame is processed.
     */
    public int uploadMode = -1;
    public DeviceCommandBusiness business = null;

    public BeaconDpsCache(DeviceCommandBusiness business) {
        this.business = business;
    }

    private void postDpsUpdateEvent(String devId, String dpsJson) {
        DeviceDpsUpdateEventModel eventModel = new DeviceDpsUpdateEventModel();
        eventModel.setFrom(BleConstants.SIX);
        eventModel.setDevId(devId);
        eventModel.setDps(dpsJson);
        TuyaSmartSdk.getEventBus().post(eventModel);
    }

    /**
     * 分发 dps 更新事件，空数据不分发
     *
     * @param mDevId    设备id
     * @param jsonDatas dps 的 json
     */
    public void dispatchDpsUpdate(String mDevId, String jsonDatas) {
        // Both an empty string and an empty JSON object count as nothing to dispatch.
        if (TextUtils.isEmpty(jsonDatas) || TextUtils.equals(jsonDatas, "{}")) {
            return;
        }
        postDpsUpdateEvent(mDevId, jsonDatas);
    }

    public void bindDevice(String mDevId, String virtualDevId) {
        this.virtualDevId = virtualDevId;
        this.devId = mDevId;
        // The bean cached here is fetched again by updateDpStatus on every frame, so later schema
        // or dps changes are picked up.
        this.deviceBean = ModuleBusiness.INSTANCE.getDeviceBean(virtualDevId);
    }

    public Object decodeDpValue(int type, byte[] data) {
        // Maps the frame's type byte to a Java value: 0 gives a hex string, 1 a boolean that is
        // true for any nonzero integer, 2 and 5 an integer, 3 a string; type 4 and any other type
        // give null here.
        Object dpValue = null;
        switch (type) {
            case 0:
                dpValue = HexUtil.bytesToHexString(data);
                break;
            case 1:
                int value = BleByteUtils.bytesToInt(data);
                dpValue = value != 0;
                break;
            case 2:
                dpValue = BleByteUtils.bytesToInt(data);
                break;
            case 3:
                dpValue = BleStringUtils.bytesToString(data);
                break;
            case 5:
                dpValue = BleByteUtils.bytesToInt(data);
                break;
        }
        return dpValue;
    }

    public Object decodeEnumValue(int type, byte[] data, SchemaBean schemaBean) {
        Object dpValue = null;
        switch (type) {
            // The value bytes are an index into the schema's enum range, e.g. range
            // ["low","mid","high"] with index 2 gives "high"; an out-of-range index, a null schema
            // or a non-enum schema leaves the result null.
            case 4:
                if (schemaBean != null && schemaBean.getSchemaType().equals("enum")) {
                    final String property = schemaBean.getProperty();
                    final EnumSchemaExBean schemaExBean = com.alibaba.fastjson.JSONObject.parseObject(property, EnumSchemaExBean.class);
                    List<String> _mRange = new ArrayList<>();
                    _mRange.addAll(schemaExBean.getRange());
                    int index = BleByteUtils.bytesToInt(data);
                    if (index >= 0 && index < _mRange.size()) {
                        dpValue = _mRange.get(index);
                    }
                }
                break;
        }
        return dpValue;
    }

    public void handleDpStatus(long sequence, byte[] data) {
        // Passes 0 as the time, so no dpsTime entries are written for these dps.
        updateDpStatus(0, sequence, data);
    }

    /**
     * @param isReported dp 时间（秒），为 0 时不记录 dpsTime
     */
    public void updateDpStatus(int isReported, long sequence, byte[] data) {
        /**
         * 响应json格式、数据解析
         */
        if (null == data || data.length != 10) {
            L.e(BEACON_DPS_CACHE_TAG, "updateDpStatus: params is invalid");
            return;
        }
        if (TextUtils.isEmpty(this.virtualDevId)) {
            L.e(BEACON_DPS_CACHE_TAG, "updateDpStatus: getVirtualDevId is null");
            return;
        }
        deviceBean = ModuleBusiness.INSTANCE.getDeviceBean(this.virtualDevId);
        if (deviceBean == null) {
            L.e(BEACON_DPS_CACHE_TAG, "updateDpStatus: deviceBean get is null");
            return;
        }
        final Map<String, SchemaBean> schemaMap = deviceBean.getSchemaMap();
        Map<String, Object> dps = new HashMap<>(); // 本地更新的数据
        Map<String, Object> dpsToUpload = new HashMap<>(); // 上报服务器的数据
        // A valid frame is exactly 10 bytes: dp id, type, value length, then up to 7 value bytes
        // from offset 3; e.g. {5, 4, 1, 2, ...} is dp "5", enum, one byte holding index 2. Bytes
        // after the stated length are ignored.
        byte dpId = data[0];
        byte dpType = data[1];
        byte dpDataLength = data[2];
        // Bytes are signed, so a length of 0x80 or more reads as negative and is rejected here.
        if (dpDataLength < 0 || dpDataLength > 7) { // 最后7个字节为数据
            L.e(BEACON_DPS_CACHE_TAG, "updateDpStatus: dp length is illegal");
            return;
        }
        byte[] dpData = new byte[dpDataLength];
        System.arraycopy(data, 3, dpData, 0, dpDataLength);
        SchemaBean schemaBean = schemaMap.get(String.valueOf(dpId));
        if (schemaBean == null) {
            L.e(BEACON_DPS_CACHE_TAG, "updateDpStatus: checkResult is false, dpId not contain: schemaBean is null");
            return;
        }
        /**
         * 将数据放在对应的功能码下面
         */
        Object dpValue = null;
        if (dpType == 4) {
            dpValue = decodeEnumValue(dpType, dpData, schemaBean);
        } else {
            dpValue = decodeDpValue(dpType, dpData);
        }
        // The check runs before anything is stored, so a rejected value changes neither the cached
        // dps nor the server.
        if (!DpValueChecker.checkDpValue(schemaBean, String.valueOf(dpId), dpValue)) {
            logMessage("updateDpStatus: checkResult is false, dpValue is illegal dpId = [" + dpId + "]," + "dpValue = [" + dpValue + "]");
            return;
        }

        // A null value goes into neither map; the JSON then stays "{}" and the frame stops at the
        // empty check further down.
        if (dpValue != null) {
            dps.put(String.valueOf(dpId), dpValue);
            dpsToUpload.put(String.valueOf(dpId), dpValue);
        }
        if (dpType == 0) {
            // For raw type 0, the local copy keeps the hex string from decodeDpValue, while the
            // server gets the same bytes as Base64 text.
            dpsToUpload.put(String.valueOf(dpId), BleStringUtils.bytesToString(Base64.encodeBase64(dpData)));
        }
        String jsonString = new JSONObject(dps).toString();
        L.d(BEACON_DPS_CACHE_TAG, "jsonString:" + jsonString);
        logMessage("[dps]dpsTime = " + isReported + ",jsonString:" + jsonString);

        // 当设备在线且用户没配置上传服务器的情况下，此次dp不上传服务器
        if (uploadMode != 0 && this.deviceBean.getProductBean().hasWifi()) {
            // This gate applies only to Wi-Fi products when uploadMode is not 0. If the device is
            // online on LAN, or cloud-online while the phone has a network, the frame is dropped
            // before any local update or server report.
            boolean hasNet = NetworkUtil.networkAvailable(TuyaSmartNetWork.getAppContext());
            if (this.deviceBean.getCommunicationOnline(CommunicationEnum.LAN)
                    || (this.deviceBean.isCloudOnline() && hasNet)) {
                L.i(BEACON_DPS_CACHE_TAG, " no upload ble dps: " + " isCloudOnline = " + this.deviceBean.isCloudOnline()
                        + "， localOnline = " + this.deviceBean.getIsLocalOnline());
                return;
            }
        }
        if (TextUtils.isEmpty(jsonString) || TextUtils.equals(jsonString, "{}")) {
            L.e(BEACON_DPS_CACHE_TAG, "updateDpStatus: dps is null ****************************");
            return;
        }
        // The local merge runs before the server report, and the report sends dpsToUpload, which
        // differs from jsonString only for type 0 values.
        uploadToServer(virtualDevId, jsonString, isReported);
        reportDpsToServer(sequence, isReported, new JSONObject(dpsToUpload).toJSONString());
    }

    private void uploadToServer(String mDevId, String dps, int isReported) {
        L.d(BEACON_DPS_CACHE_TAG, "uploadToServer onDpUpdate " + dps + " mDevId  = " + mDevId + "，dpsTime= " + isReported);
        MeshLogReporter.reportDps(mDevId, dps, false);
        // LinkedHashMap keeps the JSON key order when the entries are merged into the device's
        // dps.
        final LinkedHashMap json = com.alibaba.fastjson.JSONObject.parseObject(dps, new TypeReference<LinkedHashMap<String, Object>>() {
        });
        // 有新的 dp 值时更新到 DeviceBean 中
        if (deviceBean != null) {
            // If any key is absent from the old dps or its value differs, all parsed entries are
            // copied in; when every value already matches, nothing is written.
            final Map<String, Object> oldDps = deviceBean.getDps();
            Iterator iterator = json.entrySet().iterator();
            boolean isNew = false;
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String key = (String) entry.getKey();
                L.d(BEACON_DPS_CACHE_TAG, "oldDps:" + oldDps.get(key));
                if (oldDps.get(key) == null || (oldDps.get(key) != null && !entry.getValue().equals(oldDps.get(key)))) {
                    isNew = true;
                    break;
                }
            }
            if (isNew) {
                oldDps.putAll(json);
            }
            // A nonzero time is taken as seconds and stored per dp id in milliseconds, e.g. 1700
            // becomes 1700000. A missing response bean ends the method, and a missing time map is
            // created and attached first.
            if (isReported != 0) {
                DeviceRespBean deviceRespBean = ModuleBusiness.INSTANCE.getDeviceRespBean(mDevId);
                if (deviceRespBean == null) {
                    return;
                }
                Map<String, Long> dpsTimes = deviceRespBean.getDpsTime();
                if (dpsTimes == null) {
                    dpsTimes = new HashMap<String, Long>();
                    deviceRespBean.setDpsTime(dpsTimes);
                }

                Iterator keyIterator = json.entrySet().iterator();
                while (keyIterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) keyIterator.next();
                    dpsTimes.put((String) entry.getKey(), isReported * 1000L);
                }
            }
        }
    }

    private void reportDpsToServer(long sequence, int dpsTime, String jsonString) {
        // Both callbacks only write logs; a failed report is not retried here.
        business.reportDpWithSn(virtualDevId, jsonString, dpsTime, sequence, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                L.d(BEACON_DPS_CACHE_TAG, "bleDeviceDpReport  onFailure:" + bizResponse.getErrorCode() + "  " + bizResponse.getErrorMsg());
                logMessage("[dps]upload to server:error = " + bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                L.d(BEACON_DPS_CACHE_TAG, "bleDeviceDpReport  onSuccess " + bizResult);
                logMessage("[dps]upload to server:" + bizResult);
            }
        });
    }

    private void logMessage(String msg) {
        BleLogWriter.INSTANCE.writeBleLog(devId, msg);
    }
}
