/*
 * Abstract controller that owns one BLE protocol delegate and forwards commands to it, checking
 * parameter maps first. setBean must run before nearly every other method, because it stores the
 * config and creates the delegate that most methods use without a null check. Delegate events come
 * back through four listener fields, which log them and pass them to the abstract hooks that
 * subclasses implement. Shared state ties the calls together: connectState decides whether unbind,
 * check and auth refresh go ahead, lastActionTime is stamped on connects and dps publishes, and
 * deviceStatus is filled from device events.
 */
package com.tuya.sdk.bluetooth;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.tuya.sdk.ble.core.bean.BLEDpResponseBean;
import com.tuya.sdk.ble.core.bean.WiFiDevInfo;
import com.tuya.sdk.ble.core.controller.bean.ControllerBean;
import com.tuya.smart.android.ble.api.BleRssiListener;
import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.ble.api.OnBleDataTransferListener;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * BLE设备控制器基类
 */
public abstract class BleControllerBase implements BleSessionObserver, Handler.Callback {
    /**
     * Protocol delegate, null until setBean creates it through createDeviceInstance. It then stays
     * the same for the life of this object.
     */
    public BleConnectionCallback device;
    public SafeHandler handler;
    public DeviceBusiness deviceBusiness;
    public ConnectState connectState;
    public DeviceRecorder transport;

    /**
     * Wall-clock millis of the latest connect start, connect result or successful dps hand-off. It
     * stays 0 until one happens and is returned by getLastActionTime.
     */
    public long lastActionTime = 0;
    /**
     * -1 means no status reported since the last connectDevice. It is set from device events of
     * type 2.
     */
    public int deviceStatus = -1;
    public int configType;
    public long configSuccessTime;

    public static final String SSID_KEY = "ssid";
    public static final String PWD_KEY = "pwd";
    public static final String TOKEN_KEY = "token";
    public static final String REGION_KEY = "region";
    public static final String MAC_KEY = "mac";
    public static final String ENV_KEY = "env";
    public static final String PACKET_MAX_SIZE_KEY = "packetMaxSize";

    public static final String TAG = "tyble_BleDeviceController";

    /**
     * The handler runs on the main looper with this object as its callback, and the same handler
     * is given to the DeviceRecorder.
     */
    public BleControllerBase() {
        handler = new SafeHandler(Looper.getMainLooper(), this);
        connectState = new ConnectState();
        deviceBusiness = new DeviceBusiness();
        transport = new DeviceRecorder(handler);
    }

    public ControllerBean config;

    @Override
    public int getDeviceType() {
        return config.deviceType;
    }

    @Override
    public void setBean(ControllerBean bean) {
        // The config has to be stored before createDeviceInstance, which reads deviceType, address
        // and autoConnect from it.
        this.config = bean;
        createDeviceInstance();
    }

    @Override
    public void mergeBean(ControllerBean bean) {
        // Merges into the current config using the fields named in bean.updateFields, so
        // setBean must have run first.
        WiFiDevInfoMapper.merge(this.config, bean, bean.updateFields);
    }

    @Override
    public BLEDpResponseBean getDpResponse() {
        return transport.getDpResponse();
    }

    /**
     * Forwarded only while the local state is none of connected, activating or done. In those
     * states the method returns without ever calling the callback.
     */
    public void unbindDevice(ResultCallback<Boolean> callback) {
        if (!connectState.isConnected()
                && !connectState.isActivating()
                && !connectState.isDone()) {
            device.unbindDevice(callback);
        }
    }

    @Override
    public String getDevId() {
        return config.devId;
    }

    @Override
    public long getLastActionTime() {
        return lastActionTime;
    }

    @Override
    public void release() {
        transport.clear();
    }

    @Override
    public String getUuid() {
        return config.uuid;
    }

    @Override
    public String getDeviceName() {
        return null;
    }

    public void disconnectBle() {
        device.disconnectBle();
    }


    public boolean isConnected() {
        // Reads the delegate's own connection state, not connectState, so the two can disagree.
        return device.getConnectState() == 2;
    }

    public void syncAllDps() {
        device.syncDeviceAllDps(new ResultCallback<String>() {
            @Override
            public void onError(int code, String error) {
                L.e(TAG, "syncDeviceAllDps: code:" + code + ", msg:" + error);
            }

            @Override
            public void onSuccess(String data) {
                L.d(TAG, "syncDeviceAllDps:, data = " + data);
            }
        });
    }

    /**
     * Stamps lastActionTime at the start and again on either result, so idle time counts from the
     * latest connection activity.
     */
    public void connectDevice() {
        lastActionTime = System.currentTimeMillis();
        // Clears any status left from an earlier session until a new type-2 event arrives.
        deviceStatus = -1;
        device.startConnect(new ResultCallback<String>() {
            @Override
            public void onError(int code, String error) {
                L.d(TAG, "startConnectAction connectDevice onError code:" + code + ", msg:" + error);
                lastActionTime = System.currentTimeMillis();
                onConnectError(code, error);
            }

            @Override
            public void onSuccess(String s) {
                L.d(TAG, "startConnectAction connectDevice onSuccess data:" + s);
                lastActionTime = System.currentTimeMillis();
                onConnectSuccess(s);
            }
        });
    }

    /**
     * Builds the delegate only once: a later setBean with a different deviceType keeps the
     * delegate that already exists.
     */
    private void createDeviceInstance() {
        if (this.device != null) {
            return;
        }
        // 100 gives P1NormalDelegate and 102 gives P1SecurityDelegate. 400, 403 and 404 share
        // P4SecurityProtocolDelegate, and any other value, such as 101, falls to
        // P2SecurityDelegate.
        switch (this.config.deviceType) {
            case 100:
                device = new P1NormalDelegate(new BleDeviceContext(config.address, config.autoConnect));
                break;
            case 102:
                device = new P1SecurityDelegate(new BleDeviceContext(config.address, config.autoConnect));
                break;
            case 400:
            case 403:
            case 404:
                device = new P4SecurityProtocolDelegate(new BleDeviceContext(config.address, config.autoConnect));
                break;
            default:
                device = new P2SecurityDelegate(new BleDeviceContext(config.address, config.autoConnect));
                break;
        }
        // All four listeners are attached when the delegate is created, so events reach the
        // abstract hooks from then on.
        device.setConnectCallback(connectStatusListener);
        device.setDataListener(dpsListener);
        device.setConnectionListener(deviceRequestListener);
        device.setStateListener(activatorListener);
    }

    public final ConnectCallback connectStatusListener = new ConnectCallback() {
        @Override
        public void onConnectStatusChanged(String address, String status) {
            L.d(TAG, "onBleConnectStatusChangeListener state:" + status);
            BleControllerBase.this.onConnectStatusChanged(address, status);
        }
    };


    public final DataListener dpsListener = new DataListener() {
        @Override
        public void onDpReceived(ConfigStatusEvent msg) {
            L.d(TAG, "onBleDpsReceiveListener dps:" + JSON.toJSONString(msg));
            onDpsReceived(msg);
        }
    };

    public final ConnectionListener deviceRequestListener = new ConnectionListener() {
        @Override
        public void onResult(DeviceEvent msg) {
            L.d(TAG, "onBleDeviceRequestListener dps:" + JSON.toJSONString(msg));
            // Types 0 and 1 go to the subclass hook, type 2 carries a device status, and any other
            // type is ignored.
            if (msg.getEventType() == 0 || msg.getEventType() == 1) {
                onDeviceRequest(msg);
            } else if (msg.getEventType() == 2) {
                try {
                    // The value is parsed from its string form, so "3" and the Integer 3 both give
                    // 3. If parsing throws, neither deviceStatus nor the recorder changes.
                    deviceStatus = Integer.parseInt(String.valueOf(msg.getEventValue()));
                    transport.setDeviceStatus(deviceStatus);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public final ConnectStateListener activatorListener = new ConnectStateListener() {
        @Override
        public void onStateChanged(int state) {
            L.d(TAG, "onActivatorStatusListener type:" + state);
            // The delegate's availability follows whether connectState is pairing, and it is set
            // before the subclass hook runs.
            device.setAvailable(connectState.isPairing());
            onActivatorStatus(state);
        }
    };

    @Override
    public void setDataTransferListener(OnBleDataTransferListener callback) {
        device.addDataTransferListener(callback);
    }

    @Override
    public void removeDataTransferListener(OnBleDataTransferListener callback) {
        device.removeDataTransferListener(callback);
    }

    /**
     * ssid, pwd, region and env must each be present and non-null. The first one that fails ends
     * the call with 205202 PARAM_ERROR, or silently when callback is null.
     */
    public void configWifi(Map<String, Object> map, ResultCallback<Boolean> callback) {
        if (map.containsKey(SSID_KEY)) {
            Object father = map.get(SSID_KEY);
            if (father == null) {
                if (callback != null)
                    callback.onError(205202, "PARAM_ERROR");
                return;
            }

        } else {
            if (callback != null)
                callback.onError(205202, "PARAM_ERROR");
            return;
        }
        if (!map.containsKey(PWD_KEY) || map.get(PWD_KEY) == null) {
            if (callback != null)
                callback.onError(205202, "PARAM_ERROR");
            return;
        }

        if (!map.containsKey(REGION_KEY) || map.get(REGION_KEY) == null) {
            if (callback != null)
                callback.onError(205202, "PARAM_ERROR");
            return;
        }

        if (!map.containsKey(ENV_KEY) || map.get(ENV_KEY) == null) {
            if (callback != null)
                callback.onError(205202, "PARAM_ERROR");
            return;
        }

        // Values are stringified, so a region given as the Integer 1 is sent as "1". Keys other
        // than these four are dropped.
        Map<String, String> param = new HashMap<>();
        param.put("ssid", String.valueOf(map.get(SSID_KEY)));
        param.put("pwd", String.valueOf(map.get(PWD_KEY)));
        param.put("region", String.valueOf(map.get(REGION_KEY)));
        param.put("env", String.valueOf(map.get(ENV_KEY)));
        device.sendWifiConfig(param, callback);
    }

    @Override
    public void setDataChannelListener(DataChannelListener callback) {
        device.setDataChannelListener(callback);
    }

    /**
     * Uses the same state gate as unbindDevice: in connected, activating or done the callback is
     * never called.
     */
    public void checkDevice(ResultCallback<Boolean> callback) {
        if (!connectState.isConnected()
                && !connectState.isActivating()
                && !connectState.isDone()) {
            device.checkDevice(callback);
        }
    }

    public void sendDpsMap(Map<String, Object> param, ResultCallback<Boolean> callback) {
        device.sendDpsMap(param, callback);
    }

    @Override
    public void sendChannelData(String channelType, int channel, DataChannelListener listener) {
        device.openDataChannel(channelType, channel, listener);
    }

    @Override
    public void connect() {
        device.connect();
    }

    /**
     * When the delegate reports needsRetry and the state is activating or connected, it first
     * receives fresh auth keys from config plus the given mac. Only then does the info request go
     * out.
     */
    public void fetchDeviceInfo(String mac) {
        if (device.needsRetry()) {
            if (connectState.isActivating() || connectState.isConnected()) {
                device.updateAuthInfo(config.loginKey, config.serverAuthKey, mac);
            }
        }
        ConnectParams param = new ConnectParams();
        // Tells the delegate whether this fetch happens during the connecting phase.
        param.connecting = connectState.isConnecting();
        param.uuid = config.uuid;
        device.fetchDeviceInfo(param, new ResultCallback<DeviceInfo>() {
            @Override
            public void onError(int code, String error) {
                L.d(TAG, "fetchDeviceInfoRet onError code:" + code + ", msg:" + error);
                onFetchInfoError(code, error);
            }

            @Override
            public void onSuccess(DeviceInfo ddd) {
                L.d(TAG, "fetchDeviceInfoRet onSuccess data:" + JSON.toJSONString(ddd));
                onDeviceInfoFetched(ddd);
            }
        });
    }

    @Override
    public int requestRssi(BleRssiListener listener) {
        return device.readRssi2(listener);
    }

    /**
     * Null or zero-length data is rejected with ("error", "data is empty") before the delegate is
     * reached.
     */
    @Override
    public void sendRawData(byte[] rawData, IResultCallback callback) {
        if (rawData == null || rawData.length == 0) {
            if (callback != null)
                callback.onError("error", "data is empty");
            return;
        }
        device.sendDataNotSupported(rawData, callback);
    }

    /**
     * packetMaxSize must be a valid number greater than zero, otherwise the result is 205202
     * PARAM_ERROR.
     */
    public void sendPackets(Map<String, Object> map, ResultCallback<Boolean> callback) {
        Object data = map.get(PACKET_MAX_SIZE_KEY);
        if (!WiFiDevInfoMapper.isValidNumber(data)) {
            if (callback != null)
                callback.onError(205202, "PARAM_ERROR");
            return;
        }
        // For example, "512" or the Integer 512 becomes a maxSize of 512, while 0 or -1 is
        // rejected just below.
        int maxSize = Integer.parseInt(data.toString());
        if (maxSize <= 0) {
            if (callback != null)
                callback.onError(205202, "PARAM_ERROR");
            return;
        }
        // Removes the key from the caller's own map, so only the remaining entries are sent as
        // packets.
        map.remove(PACKET_MAX_SIZE_KEY);
        device.sendPackets(map, maxSize, callback);
    }

    public void pairDevice(AuthInfo authInfo) {
        device.pairDevice2(authInfo, new ResultCallback<PairResult>() {
            @Override
            public void onError(int code, String error) {
                L.e(TAG, "pairDevice bind fail, code:" + code + ", msg:" + error);
                onPairError(code, error);
            }

            @Override
            public void onSuccess(PairResult data) {
                L.d(TAG, "pairDevice onSuccess data:" + JSON.toJSONString(data));
                onPairResult(data);
            }
        });
    }

    /**
     * token, ssid and pwd are required and checked in that order. A missing or null value ends the
     * call with 205202 PARAM_ERROR.
     */
    public void activateDevice(Map<String, Object> map, ResultCallback<Boolean> callback) {
        if (map.containsKey(TOKEN_KEY)) {
            Object father = map.get(TOKEN_KEY);
            if (father == null) {
                if (callback != null)
                    callback.onError(205202, "PARAM_ERROR");
                return;
            }

        } else {
            if (callback != null)
                callback.onError(205202, "PARAM_ERROR");
            return;
        }

        if (map.containsKey(SSID_KEY)) {
            Object father = map.get(SSID_KEY);
            if (father == null) {
                if (callback != null)
                    callback.onError(205202, "PARAM_ERROR");
                return;
            }

        } else {
            if (callback != null)
                callback.onError(205202, "PARAM_ERROR");
            return;
        }

        if (map.containsKey(PWD_KEY)) {
            Object father = map.get(PWD_KEY);
            if (father == null) {
                if (callback != null)
                    callback.onError(205202, "PARAM_ERROR");
                return;
            }

        } else {
            if (callback != null)
                callback.onError(205202, "PARAM_ERROR");
            return;
        }

        Map<String, String> param = new HashMap<>();
        param.put("token", String.valueOf(map.get(TOKEN_KEY)));
        param.put("ssid", String.valueOf(map.get(SSID_KEY)));
        param.put("pwd", String.valueOf(map.get(PWD_KEY)));
        // mac is optional and is sent only when present and non-null.
        if (map.containsKey(MAC_KEY)) {
            Object father = map.get(MAC_KEY);
            if (father != null) {
                param.put("mac", String.valueOf(map.get(MAC_KEY)));
            }
        }

        device.sendActivateInfo(param, callback);
    }

    /**
     * Copies the fetched info into config, so setBean must have run. Later requests read the
     * updated keys and versions from config.
     */
    public void applyDeviceInfo(DeviceInfo deviceInfo) {
        config.dv = deviceInfo.deviceVersion;
        config.pv = deviceInfo.protocolVersion;
        config.authKey = deviceInfo.authKey;
        config.oldDevId = deviceInfo.devId;
        config.mv = deviceInfo.mcuVersion;
        config.newAuthKey = deviceInfo.newAuthKey;
        config.needBeaconKey = deviceInfo.needBeaconKey;
        config.plugPlayFlag = deviceInfo.plugPlayFlag;
        config.zigbeeMac = deviceInfo.zigbeeMac;
    }

    public void syncDevice(ResultCallback<Boolean> callback) {
        device.syncDevice(callback);
    }

    // The names BleDeviceController calls.
    public void attachController(ControllerBean bean) { setBean(bean); }
    public void writeLog(String msg) { logPublishError(msg); }
    public void onRandomReceived(String random) { fetchDeviceInfo(random); }
    public void sendAuthInfo(AuthInfo authInfo) { pairDevice(authInfo); }
    public void clearUpgradeState() { release(); }
    public boolean isDeviceReady() { return isConnected(); }
    public void startGattConnect() { connectDevice(); }
    public void onPairSuccess() { syncAllDps(); }
    public void handleDeviceInfoSuccess(DeviceInfo deviceInfo) { applyDeviceInfo(deviceInfo); }
    public void unbindDeviceRequest(ResultCallback<Boolean> callback) { unbindDevice(callback); }
    public void unbindRequest(ResultCallback<Boolean> callback) { unbindDevice(callback); }
    public void resetRequest(ResultCallback<Boolean> callback) { device.resetDevice(callback); }
    public void sendDpsListRequest(List<String> dps, ResultCallback<Boolean> callback) { queryDps(dps, callback); }
    public void sendActivateInfoRequest(Map<String, Object> map, ResultCallback<Boolean> callback) { activateDevice(map, callback); }
    public void sendWifiInfoRequest(Map<String, Object> map, ResultCallback<Boolean> callback) { configWifi(map, callback); }
    /**
     * This map overload sends dps directly. sendDpsRequest below goes to the String overload of
     * publishDps instead.
     */
    public void publishDps(Map<String, Object> map, ResultCallback<Boolean> callback) { sendDpsMap(map, callback); }
    public void requestWifiDevInfoRequest(ResultCallback<WiFiDevInfo> callback) { fetchWifiDevInfo(callback); }
    public void sendDeviceInfoRequest(Map<String, Object> map, ResultCallback<Boolean> callback) { sendPackets(map, callback); }
    public void sendDpsRequest(String rawDps, String mode, ResultCallback<Boolean> callback) { publishDps(rawDps, mode, callback); }

    /**
     * Writes the message to the BLE log under the config's address, so config must be set.
     */
    public void logPublishError(String err) {
        BleLogWriter.INSTANCE.writeBleLog(config.address, err);
    }

    public void fetchWifiDevInfo(ResultCallback<WiFiDevInfo> callback) {
        device.fetchWifiDevInfo(callback);
    }

    /**
     * These session callbacks do nothing here, and subclasses may override them.
     */
    @Override
    public void onDeviceConnected() {

    }

    @Override
    public void onDeviceStatusUpdate(boolean isOnline, boolean bindSpace, String devId, int deviceType,
                                     String productKey, String pv, String mac, String category,
                                     String authKey, boolean isSupportMultiProtocol, boolean needBeaconKey,
                                     Map<String, Object> eventInfo) {
    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onBleEvent(ActivatorCallback callback) {

    }


    /**
     * Turns dp id strings into integers. A null or empty list sends a request with no ids.
     */
    public void queryDps(List<String> queryDps, ResultCallback<Boolean> callback) {
        List<Integer> dpIds = new ArrayList();
        // Parsing stops at the first bad entry but keeps what it already parsed: ["1", "x", "3"]
        // sends [1], and the request is still sent.
        try {
            if (queryDps != null && queryDps.size() > 0) {
                for (String stringValue : queryDps) {
                    dpIds.add(Integer.valueOf(stringValue));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DpsData.DpsRequestBean dpsRequestBean = new DpsData.DpsRequestBean();
        dpsRequestBean.dpIds = dpIds;
        device.queryDps(dpsRequestBean, callback);
    }

    /**
     * The command built from rawDps and mode needs non-null devId, dps and dpIds, and at least one
     * id. Otherwise the failure is logged and 205223 DPS_INVALID is reported.
     */
    public void publishDps(String rawDps, String mode, ResultCallback<Boolean> callback) {
        DpsData.DpsCommandData data = DpsData.buildCommand(rawDps, mode);
        if (data.dpIds == null || data.devId == null || data.dps == null || data.dpIds.size() == 0) {
            L.e(TAG, "sendDps dpIdList is empty");
            logPublishError("[publish]no dps or dps is invalid");
            if (callback != null) callback.onError(205223, "DPS_INVALID");
            return;
        }
        device.sendDps(data, callback);
        // Stamped only after a valid command is handed to the delegate, so rejected commands leave
        // lastActionTime as it was.
        lastActionTime = System.currentTimeMillis();

    }

    /**
     * Each hook below is called from the listener fields or result callbacks above, once the
     * delegate reports the matching event.
     */
    public abstract void onActivatorStatus(int state);

    public abstract void onConnectStatusChanged(String address, String status);

    public abstract void onDpsReceived(ConfigStatusEvent data);

    public abstract void onConnectError(int code, String error);

    public abstract void onConnectSuccess(String data);

    public abstract void onPairError(int code, String error);

    public abstract void onPairResult(PairResult result);

    public abstract void onFetchInfoError(int code, String error);

    public abstract void onDeviceInfoFetched(DeviceInfo result);

    public abstract void onDeviceRequest(DeviceEvent info);
}
