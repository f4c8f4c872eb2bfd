/*
 * Base for a Bluetooth device protocol delegate: it opens the connection through the shared
 * BleManager, keeps one result callback per request kind, and puts a timeout on each request using
 * a Handler on the main looper. A request method stores its callback and posts a delayed message
 * whose what names the request. The matching success or error method removes that message and then
 * calls the callback, while handleMessage turns an expired message into that request's error path.
 * Auth material from pairing, device-info replies and updateAuthInfo builds up in the shared
 * AuthSession, and incoming data goes out to the DP, data-channel and transfer listeners.
 */
package com.tuya.sdk.bluetooth;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tuya.sdk.ble.core.bean.BLEDpResponseBean;
import com.tuya.sdk.ble.core.bean.WiFiDevInfo;
import com.tuya.sdk.ble.core.packet.bean.DeviceInfoRep;
import com.tuya.sdk.ble.core.packet.bean.WiFiDevInfoRep;
import com.tuya.sdk.ble.service.exception.BleConnectionException;
import com.tuya.sdk.ble.service.request.XRequest;
import com.tuya.sdk.blelib.connect.response.BleReadRssiResponse;
import com.tuya.smart.android.ble.api.BleRssiListener;
import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.ble.api.OnBleDataTransferListener;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Callbacks are plain fields and only dataChannelListener is cleared after it fires, so a device
 * reply that arrives after a timeout error still reaches the same stored callback.
 */
public abstract class AbsProtocolDelegate implements BleConnectionCallback, Handler.Callback, BleConnectCallback, ConfigObserver, ConnectCallback {
    /**
     * Message what values for the per-request timeouts; handleMessage maps each one to its error
     * method, so they must stay distinct from each other and from the literal 103 used for the
     * data-channel timeout.
     */
    public static final int MSG_FETCH_DEVICE_INFO = 100;
    /**
     * Timeout used by the device-info, Wi-Fi info, activation and ZigBee activation requests;
     * pairing waits PAIR_TIMEOUT_MS instead.
     */
    public static final long DEFAULT_TIMEOUT_MS = 10000;
    public static final int MSG_FETCH_WIFI_DEVICE_INFO = 104;
    public static final int MSG_ACTIVATE = 105;
    public static final int MSG_WIFI_INFO = 106;
    public static final int MSG_DEVICE_ACTIVATED = 107;
    public static final int MSG_ZIGBEE_OLD_ACTIVATE = 109;
    public static final int MSG_ZIGBEE_ACTIVATE = 108;
    public static final int MSG_PAIR = 101;
    public static final long PAIR_TIMEOUT_MS = 30 * 1000;
    public static final long LONG_TIMEOUT_MS = 40000L;
    public static final int MSG_OTA_STEP = 102;
    /**
     * Keys that sendActivateInfo and sendActivateInfoWithToken require in the caller's map.
     */
    public static final String SSID_KEY = "ssid";
    public static final String PWD_KEY = "pwd";
    public static final String MAC_KEY = "mac";
    public static final String TOKEN_KEY = "token";
    /**
     * Per-step OTA watchdog, restarted on every progress update, so a run fails only after 15
     * seconds with no update at all, not after 15 seconds in total.
     */
    public static final long OTA_STEP_TIMEOUT_MS = 15 * 1000;

    public BleDeviceContext deviceConfig;
    /**
     * Auth state filled in by pairDevice2, superFetchDeviceInfoRet, device-info replies,
     * updateAuthInfo, setMac and setLoginKey; a new delegate starts with an empty session.
     */
    public AuthSession deviceCache;
    /**
     * Bound to the main looper with this object as its callback, so every timeout reaches
     * handleMessage on the main thread.
     */
    public Handler handler;

    /**
     * Last percent passed to the OTA callback; an update equal to it is not forwarded. Because it
     * starts at 0, a first update of 0 is never reported.
     */
    public int otaPercent = 0;
    public DataChannelListener dataChannelListener;

    /**
     * Copy-on-write list, so listeners can be added or removed while dispatchReceivedData is
     * iterating.
     */
    public final List<OnBleDataTransferListener> dataTransferListeners = new CopyOnWriteArrayList<>();
    /**
     * Bytes per write; stays 20 until onConnectSuccess2 sets it from the negotiated maximum
     * length.
     */
    public int packetSize = 20;

    public ConnectCallback statusListener;

    public DataListener dataListener;

    public ResultCallback<PairResult> pairCallback;
    public ResultCallback<DeviceInfo> deviceInfoCallback;
    public ResultCallback<Boolean> deviceActivatedCallback;

    public ResultCallback<Boolean> activateCallback;
    public ResultCallback<Boolean> zigbeeOldActivateCallback;
    public ResultCallback<String> connectCallback;
    public ResultCallback<WiFiDevInfo> wifiDevInfoCallback;
    public ResultCallback<Boolean> wifiInfoCallback;

    public ConnectionListener connectionListener;

    public OtaCallback otaCallback;
    public ConnectConfig connectConfig;

    public ConnectStateListener deviceListener;
    public ResultCallback<Boolean> zigbeeActivateCallback;
    public static final String TAG = "tyble_AbsProtocolDelegate";

    public final int timeoutWhat = 103;
    public final int connectTimeoutMs = 10 * 1000;

    /**
     * Taken once from deviceConfig and used for every BleManager and BleClient call; setMac
     * changes only deviceCache.mac, not this field.
     */
    public String mac = "";

    public AbsProtocolDelegate(BleDeviceContext deviceConfig) {
        this.deviceConfig = deviceConfig;
        this.mac = deviceConfig.mac;
        this.handler = new Handler(Looper.getMainLooper(), this);
        this.deviceCache = new AuthSession();
    }


    /**
     * Removing the pending MSG_WIFI_INFO first stops the timeout from later raising a second
     * error. Every result method below keeps this cancel-then-notify order for its own message.
     */
    public void superSendWifiInfoError(int code, String msg) {
        L.i(TAG, "superSendWifiInfoError code:" + code + ", msg:" + msg);
        handler.removeMessages(MSG_WIFI_INFO);
        if (wifiInfoCallback != null) {
            wifiInfoCallback.onError(code, msg);
        }
    }

    public void superSendDeviceActivatedInfoRetError(int code, String msg) {
        L.e(TAG, "superSendDeviceActivatedInfoRetError() called with: code = [" + code + "], msg = [" + msg + "]");
        handler.removeMessages(MSG_DEVICE_ACTIVATED);
        if (deviceActivatedCallback != null) {
            deviceActivatedCallback.onError(code, msg);
        }
    }

    public void superSendDeviceActivatedInfoRetSuccess() {
        L.i(TAG, "superSendDeviceActivatedInfoRetSuccess");
        handler.removeMessages(MSG_DEVICE_ACTIVATED);
        if (deviceActivatedCallback != null) {
            deviceActivatedCallback.onSuccess(true);
        }
    }

    public void superSendActivateInfoSuccess(boolean status) {
        L.i(TAG, "superSendActivateInfoSuccess status:" + status);
        handler.removeMessages(MSG_ACTIVATE);
        if (activateCallback != null) {
            activateCallback.onSuccess(status);
        }
    }

    public void superSendActivateInfoError(int code, String msg) {
        L.i(TAG, "superSendActivateInfoError code:" + code + ", msg:" + msg);
        handler.removeMessages(MSG_ACTIVATE);
        if (activateCallback != null) {
            activateCallback.onError(code, msg);
        }
    }

    public void superSendWifiInfoSuccess(boolean status) {
        L.i(TAG, "superSendWifiInfoSuccess status:" + status);
        handler.removeMessages(MSG_WIFI_INFO);
        if (wifiInfoCallback != null) {
            wifiInfoCallback.onSuccess(status);
        }
    }

    public void superSendZigBeeOldActivateSuccess(boolean status) {
        L.i(TAG, "superSendZigBeeOldActivateSuccess status:" + status);
        handler.removeMessages(MSG_ZIGBEE_OLD_ACTIVATE);
        if (zigbeeOldActivateCallback != null) {
            zigbeeOldActivateCallback.onSuccess(status);
        }
    }

    public void superSendZigBeeOldActivateError(int code, String msg) {
        L.i(TAG, "superSendZigBeeOldActivateError code:" + code + ", msg:" + msg);
        handler.removeMessages(MSG_ZIGBEE_OLD_ACTIVATE);
        if (zigbeeOldActivateCallback != null) {
            zigbeeOldActivateCallback.onError(code, msg);
        }
    }

    public void superSendZigBeeActivateInfoError(int code, String msg) {
        L.i(TAG, "superSendZigBeeActivateInfoError code:" + code + ", msg:" + msg);
        handler.removeMessages(MSG_ZIGBEE_ACTIVATE);
        if (zigbeeActivateCallback != null) {
            zigbeeActivateCallback.onError(code, msg);
        }
    }

    public void superSendZigBeeActivateInfoSuccess(boolean status) {
        L.i(TAG, "superSendZigBeeActivateInfoSuccess status:" + status);
        handler.removeMessages(MSG_ZIGBEE_ACTIVATE);
        if (zigbeeActivateCallback != null) {
            zigbeeActivateCallback.onSuccess(status);
        }
    }

    public void superFetchWifiDeviceInfoRetError(int code, String msg) {
        L.e(TAG, "superFetchWifiDeviceInfoRetError() called with: code = [" + code + "], msg = [" + msg + "]");
        handler.removeMessages(MSG_FETCH_WIFI_DEVICE_INFO);
        if (wifiDevInfoCallback != null) {
            wifiDevInfoCallback.onError(code, msg);
        }
    }

    public void superFetchWifiDeviceInfoRetSuccess(WiFiDevInfoRep rep) {
        // fastjson serializes the whole reply only for the log line.
        L.i(TAG, "superFetchWifiDevInfoRetSuccess rep:" + JSONObject.toJSONString(rep));
        WiFiDevInfo info = new WiFiDevInfo();
        // The reply is mapped into a fresh WiFiDevInfo, so the callback never receives the raw
        // reply object.
        WiFiDevInfoMapper.map(rep, info);
        handler.removeMessages(MSG_FETCH_WIFI_DEVICE_INFO);
        if (wifiDevInfoCallback != null) {
            wifiDevInfoCallback.onSuccess(info);
        }
    }

    public void superFetchDeviceInfoRetError(int code, String msg) {
        L.e(TAG, "superFetchDeviceInfoRetError() called with: code = [" + code + "], msg = [" + msg + "]");
        handler.removeMessages(MSG_FETCH_DEVICE_INFO);
        if (deviceInfoCallback != null) {
            deviceInfoCallback.onError(code, msg);
        }
    }

    public void superFetchDeviceInfoRetSuccess(DeviceInfoRep rep) {
        L.i(TAG, "superFetchDeviceInfoRetSuccess: rep " + rep);
        // The keys go into the session before the callback runs, so code reacting to onSuccess
        // already sees them; rep must not be null.
        deviceCache.newAuthKey = rep.newAuthKey;
        deviceCache.srand = rep.srand;
        deviceCache.authKey = rep.authKey;

        DeviceInfo info = new DeviceInfo();
        info.deviceVersion = rep.deviceVersion;
        info.protocolVersion = rep.protocolVersion;
        info.flag = rep.flag;
        info.isBind = rep.isBind;
        info.newAuthKey = rep.newAuthKey;
        info.hardwareVersion = rep.hardwareVersion;
        info.authKey = rep.authKey;
        info.devId = rep.devId;

        info.mcuVersion = rep.mcuVersion;
        info.mcuHardVersion = rep.mcuHardVersion;
        info.needBeaconKey = rep.needBeaconKey;
        info.plugPlayFlag = rep.plugPlayFlag;
        info.zigbeeMac = rep.zigbeeMac;

        // Cancelled only after the copy, so an exception while mapping would leave the timeout
        // armed and it would later report an error.
        handler.removeMessages(MSG_FETCH_DEVICE_INFO);

        if (deviceInfoCallback != null) {
            deviceInfoCallback.onSuccess(info);
        }
    }

    public void superPairDeviceError(int code, String msg) {
        L.e(TAG, "superPairDeviceError() called with: code = [" + code + "], msg = [" + msg + "]");
        handler.removeMessages(MSG_PAIR);
        if (pairCallback != null) {
            pairCallback.onError(code, msg);
        }
    }

    public void superPairDeviceSuccess(final PairResult pair) {
        L.d(TAG, "superPairDeviceSuccess.");
        handler.removeMessages(MSG_PAIR);

        if (pairCallback != null) {
            pairCallback.onSuccess(pair);
        }
    }

    public abstract BleConnectParams createPacketBuilder();

    @Override
    public void onStatusChanged2(String mac, final String status) {
        L.d(TAG, "onStatusChanged() called with: mac = [" + mac + "], state = [" + status + "]");
        if (statusListener != null) {
            statusListener.onStatusChanged2(mac, status);
        }
    }

    @Override
    public void onError2(int code, String errorMsg) {
        L.e(TAG, "onError() called with: code = [" + code + "], msg = [" + errorMsg + "]");
        if (connectCallback != null) {
            connectCallback.onError(code, errorMsg);
        }
    }

    /**
     * The listener is one-shot: it is cleared after its first result, and later results are
     * dropped until setDataChannelListener installs a new one.
     */
    public void onDataChannelSuccess(String data) {
        L.d(TAG, "onDataChannelSuccess msg:" + data);
        // 103 is the same value as timeoutWhat; removing it cancels any pending data-channel
        // timeout.
        handler.removeMessages(103);
        if (dataChannelListener != null) {
            dataChannelListener.onSuccess(data);
            dataChannelListener = null;
        }
    }

    public void onDataChannelError(int code, String errorMsg) {
        L.d(TAG, "onDataChannelError,code:" + code + ",msg:" + errorMsg);
        handler.removeMessages(103);
        if (dataChannelListener != null) {
            dataChannelListener.onFail(code, errorMsg);
            dataChannelListener = null;
        }
    }

    @Override
    public void onConnectSuccess2(String mac, int maxLen) {
        L.d(TAG, "onConnectSuccess() called with: mac = [" + mac + "]");
        // For example, a reported maximum of 23 gives packetSize 20, and 247 gives 244.
        int mtu = maxLen - 3; //最大3个字节头
        this.packetSize = mtu;
        // Records the delegate's own mac field, while the callback below receives the mac passed
        // in.
        DeviceRecorder.getInstance().record(this.mac);
        if (connectCallback != null) {
            connectCallback.onSuccess(mac);
        }
    }

    @Override
    public void setConnectionListener(ConnectionListener listener) {
        this.connectionListener = listener;
    }

    /**
     * Cancels the per-step watchdog so a finished update is not later reported as a step timeout.
     */
    public void onOtaSuccess(int type) {
        handler.removeMessages(MSG_OTA_STEP);
        L.d(TAG, "onOtaSuccess: ");
        if (otaCallback != null) {
            otaCallback.onComplete(type);
        }
    }

    public void onOtaError2(int code, String msg) {
        L.e(TAG, "onOtaError() called with: code = [" + code + "], msg = [" + msg + "]");
        handler.removeMessages(MSG_OTA_STEP);
        if (otaCallback != null) {
            otaCallback.onFailure(code, msg);
        }
    }

    public void onOtaPercentUpdate(int type) {
        L.d(TAG, "onOtaPercentUpdate: percent = " + type);
        // The watchdog is restarted even when the percent is unchanged. For updates 5, 5, 6 it is
        // restarted three times, but onProgress fires only for 5 and 6.
        handler.removeMessages(MSG_OTA_STEP);
        handler.sendEmptyMessageDelayed(MSG_OTA_STEP, OTA_STEP_TIMEOUT_MS);
        if (otaPercent != type) {
            otaPercent = type;
            if (otaCallback != null) {
                otaCallback.onProgress(type);
            }
        }
    }

    public void superOnOtaReady(int version) {
        L.d(TAG, "onOtaReady version:" + version);
        if (otaCallback != null) {
            otaCallback.onStart(version);
        }
    }

    @Override
    public void setDeviceListener(ConnectStateListener listener) {
        this.deviceListener = listener;
    }

    @Override
    public boolean handleMessage(Message msg) {
        L.d(TAG, "handleMessage() called with: msg = [" + msg.what + "]");
        switch (msg.what) {
            case MSG_DEVICE_ACTIVATED:
                // Several waits share code 205220 and the same message text; only the request kind
                // tells them apart.
                superSendDeviceActivatedInfoRetError(205220, "WAIT_DEVICE_TIMEOUT");
                break;
            case MSG_FETCH_DEVICE_INFO:
                superFetchDeviceInfoRetError(205205, "FETCH_DEVICE_INFO_TIMEOUT");
                break;
            case MSG_PAIR:
                superPairDeviceError(205213, "DEVICE_PAIR_ERROR");
                break;
            case 103:
                // data channel timeout
                onDataChannelError(205107, "TIMEOUT");
                break;
            case MSG_OTA_STEP:
                onOtaError2(205215, "WHAT_OTA_PER_STEP_TIMEOUT");
                break;
            case MSG_ZIGBEE_ACTIVATE:
                superSendZigBeeActivateInfoError(205220, "WAIT_DEVICE_TIMEOUT");
                break;
            case MSG_ZIGBEE_OLD_ACTIVATE:
                superSendZigBeeOldActivateError(205220, "WAIT_DEVICE_TIMEOUT");
                break;
            case MSG_ACTIVATE:
                superSendActivateInfoError(205220, "WAIT_DEVICE_TIMEOUT");
                break;
            case MSG_WIFI_INFO:
                superSendWifiInfoError(205220, "WAIT_DEVICE_TIMEOUT");
                break;
            case MSG_FETCH_WIFI_DEVICE_INFO:
                superFetchWifiDeviceInfoRetError(205220, "WAIT_DEVICE_TIMEOUT");
                break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run afterwards; the base Handler
        // does nothing there.
        return false;
    }

    @Override
    public void setStatusListener(ConnectCallback statusListener) {
        this.statusListener = statusListener;
    }

    public void sendDpResponse(final int dpsFlag, final int dpsId, BLEDpResponseBean response) {
        // Passes -1 as the version, since this entry point has no version to report.
        dispatchDpResponse(-1, dpsFlag, dpsId, response);
    }

    /**
     * A reply is dropped without any event when no DataListener is set.
     */
    public void dispatchDpResponse(int version, int flag, int dataId, BLEDpResponseBean value) {
        if (dataListener != null) {
            final ConfigStatusEvent event = new ConfigStatusEvent(version, flag, dataId, value);
            dataListener.onDpReceived(event);
        }
    }

    @Override
    public void sendNotSupported(DpsConfig.DpsType type, ResultCallback<Boolean> callback) {
        if (callback != null) {
            callback.onError(205201, "FUNCTION_NOT_SUPPORT");
        }
    }

    @Override
    public void sendDataNotSupported(byte[] data, IResultCallback callback) {
        if (callback != null) {
            // IResultCallback takes its error code as a string, so the same numeric code is
            // converted here.
            callback.onError(String.valueOf(205201), "FUNCTION_NOT_SUPPORT");
        }
    }

    @Override
    public void onReset() {
    }

    /**
     * A request with no service UUID gets the default service and characteristic pair. One that
     * already has a service keeps its own characteristic as well.
     */
    public void sendRequest(XRequest request) {
        if (request.getServiceUuid() == null) {
            request.setServiceUuid(BleUuids.SERVICE_1910);
            request.setCharacteristicUuid(BleUuids.CHAR_2B11);
        }
        request.setMac(mac);
        // The request is handed to BleManager only when it reports status 2 for this mac.
        // Otherwise the request's own onError runs at once on the caller's thread.
        if (BleManager.getInstance().getConnectStatus(mac) == 2) {
            BleManager.getInstance().sendRequest(request);
        } else {
            request.onError(new BleConnectionException("connect break."));
        }
    }

    @Override
    public void sendZigBeeActivateInfo(Map<String, Object> info, ResultCallback<Boolean> callback) {
        this.zigbeeActivateCallback = callback;
        // The shown body only stores the callback and arms the timeout; the info map is not read
        // here.
        handler.sendEmptyMessageDelayed(MSG_ZIGBEE_ACTIVATE, DEFAULT_TIMEOUT_MS);
    }

    @Override
    public void sendZigBeeOldActivateInfo(ResultCallback<Boolean> callback) {
        this.zigbeeOldActivateCallback = callback;
        handler.sendEmptyMessageDelayed(MSG_ZIGBEE_OLD_ACTIVATE, DEFAULT_TIMEOUT_MS);
    }

    @Override
    public void sendActivateInfo(Map<String, String> info, ResultCallback<Boolean> callback) {
        // Only the presence of each key is checked, so a key mapped to null or to an empty string
        // still passes.
        if (!info.containsKey(TOKEN_KEY)) {
            L.d(TAG, "[sendActivateInfo] token is empty.");
            if (callback != null) {
                callback.onError(205202, "PARAM_ERROR");
            }
            return;
        }
        if (!info.containsKey(SSID_KEY)) {
            L.d(TAG, "[sendActivateInfo] ssid is empty.");
            if (callback != null) {
                callback.onError(205202, "PARAM_ERROR");
            }
            return;
        }
        if (!info.containsKey(PWD_KEY)) {
            L.d(TAG, "[sendActivateInfo] pwd is empty.");
            if (callback != null) {
                callback.onError(205202, "PARAM_ERROR");
            }
            return;
        }
        // An empty mac entry is removed from the caller's own map, so the caller sees that change.
        if (info.containsKey(MAC_KEY) && TextUtils.isEmpty(info.get(MAC_KEY))) {
            info.remove(MAC_KEY);
        }
        // On any failed check the method returns before this point, so no callback is replaced and
        // no timeout is armed.
        this.activateCallback = callback;
        handler.sendEmptyMessageDelayed(MSG_ACTIVATE, DEFAULT_TIMEOUT_MS);
    }

    @Override
    public void sendActivateInfoWithToken(Map<String, String> info, ResultCallback<Boolean> callback) {
        if (!info.containsKey(SSID_KEY)) {
            L.d(TAG, "[sendActivateInfo] ssid is empty.");
            if (callback != null) {
                callback.onError(205202, "PARAM_ERROR");
            }
            return;
        }
        if (!info.containsKey(PWD_KEY)) {
            L.d(TAG, "[sendActivateInfo] pwd is empty.");
            if (callback != null) {
                callback.onError(205202, "PARAM_ERROR");
            }
            return;
        }
        this.wifiInfoCallback = callback;
        handler.sendEmptyMessageDelayed(MSG_WIFI_INFO, DEFAULT_TIMEOUT_MS);
    }

    @Override
    public void sendDeviceActivatedInfo(Map<String, Object> params, int devRange, ResultCallback<Boolean> callback) {
        // No timeout message is posted here, so MSG_DEVICE_ACTIVATED fires only if some other code
        // posts it.
        this.deviceActivatedCallback = callback;
    }

    @Override
    public int getConnectState() {
        return BleManager.getInstance().getConnectStatus(mac);
    }

    @Override
    public int readRssi2(final BleRssiListener rssiListener) {
        // The reading arrives later through the response; success is reported only when the code
        // is 0.
        BleClient.getInstance().getClient().readRssi(mac, new BleReadRssiResponse() {

            @Override
            public void onResponse(int code, Integer data) {
                if (rssiListener != null) {
                    boolean success = code == 0;
                    rssiListener.onResult(success, data);
                }
            }
        });
        // Always returns 0 at once; the RSSI value comes only through rssiListener.
        return 0;
    }

    public void dispatchReceivedData(byte[] byteData) {
        // Null or empty payloads are ignored, so listeners never receive a zero-length array.
        if (byteData == null || byteData.length == 0) {
            return;
        }
        synchronized (dataTransferListeners) {
            // Iterates a copy taken at the start, so a listener added during dispatch does not
            // receive this payload.
            for (OnBleDataTransferListener listener : new ArrayList<>(dataTransferListeners)) {
                listener.onReceive(byteData);
            }
        }
    }

    @Override
    public void updateAuthInfo(String mac, String localKey, String devId) {
        deviceCache.localKey = localKey;
        deviceCache.devId = devId;
        deviceCache.mac = mac;
    }

    @Override
    public void addDataTransferListener(OnBleDataTransferListener listener) {
        if (listener != null) {
            // Duplicates are checked with equals, so registering the same listener twice still
            // delivers each payload once.
            if (!dataTransferListeners.contains(listener)) {
                dataTransferListeners.add(listener);
            }
        }
    }

    @Override
    public void removeDataTransferListener(OnBleDataTransferListener listener) {
        if (listener != null) {
            dataTransferListeners.remove(listener);
        }
    }

    @Override
    public void pairDevice2(AuthInfo auth, ResultCallback<PairResult> callback) {
        deviceCache.uuid = auth.uuid;
        deviceCache.authCode = auth.authCode;
        deviceCache.mac = auth.mac;

        this.pairCallback = callback;
        // Pairing gets the longer 30-second timeout, after which superPairDeviceError reports
        // 205213.
        handler.sendEmptyMessageDelayed(MSG_PAIR, PAIR_TIMEOUT_MS);
    }

    @Override
    public void setAvailable(boolean available) {

    }

    @Override
    public boolean needsRetry() {
        return false;
    }

    @Override
    public void disconnectBle() {
        L.i(TAG, "disconnectBleConnectAction: ");
        // Disconnects by the constructor-time mac, not by deviceCache.mac.
        BleManager.getInstance().disconnectBleDevice(mac);
    }

    @Override
    public void setMac(String mac) {
        // Only the session mac changes; sendRequest, getConnectState and disconnectBle still use
        // the mac field.
        this.deviceCache.mac = mac;
    }

    @Override
    public void superFetchDeviceInfoRet(ConnectParams connectParams, ResultCallback<DeviceInfo> callback) {
        L.i(TAG, "superFetchDeviceInfoRet: ");
        // The uuid is stored before the timeout is armed, so a device-info reply finds the session
        // already filled.
        this.deviceCache.uuid = connectParams.uuid;
        this.deviceInfoCallback = callback;
        handler.sendEmptyMessageDelayed(MSG_FETCH_DEVICE_INFO, DEFAULT_TIMEOUT_MS);
    }

    @Override
    public void superFetchWifiDevInfoRet(ResultCallback<WiFiDevInfo> callback) {
        L.i(TAG, "fetchWifiDevInfoRet called.");
        this.wifiDevInfoCallback = callback;
        handler.sendEmptyMessageDelayed(MSG_FETCH_WIFI_DEVICE_INFO, DEFAULT_TIMEOUT_MS);
    }

    @Override
    public void startConnect(ResultCallback<String> callback) {
        L.d(TAG, "startConnectAction() called.");
        this.connectCallback = callback;
        // The callback is stored before connecting, so a connect result that comes back at once
        // still finds it; this delegate gets the connection events.
        BleManager.getInstance().connect(createPacketBuilder(), this);
    }

    @Override
    public void notifyDataChannelUnsupported(DataChannelListener listener) {
        if (listener != null) {
            listener.onFail(205201, "FUNCTION_NOT_SUPPORT");
        }
    }

    @Override
    public void startOta(ConnectConfig connectConfig, OtaCallback callback) {
        this.connectConfig = connectConfig;
        this.otaCallback = callback;
        // The watchdog is armed before onStart, so an update that never sends progress fails after
        // 15 seconds.
        handler.sendEmptyMessageDelayed(MSG_OTA_STEP, OTA_STEP_TIMEOUT_MS);
        // Reports -1 as the version when starting from here, because no device version is known at
        // this point.
        superOnOtaReady(-1);
    }

    @Override
    public void setDataListener(DataListener listener) {
        this.dataListener = listener;
    }

    /**
     * Must be called again before each exchange, because the listener is cleared after one
     * success, error or timeout.
     */
    public void setDataChannelListener(DataChannelListener listener) {
        this.dataChannelListener = listener;
    }

    // The names the P1/P2/P4 delegates call.
    public void notifyDeviceInfoError(int code, String msg) { superFetchDeviceInfoRetError(code, msg); }
    /**
     * These three methods have the same effect as sendDeviceInfoAuth: each caches auth keys,
     * cancels the device-info timeout and calls the callback.
     */
    public void sendDeviceInfoAuth(DeviceInfoRep rep) { superFetchDeviceInfoRetSuccess(rep); }
    public void handleDeviceInfo(DeviceInfoRep rep) { superFetchDeviceInfoRetSuccess(rep); }
    public void onDeviceInfoReceived(DeviceInfoRep rep) { superFetchDeviceInfoRetSuccess(rep); }
    public void onDeviceInfoSuccess(DeviceInfoRep rep) { superFetchDeviceInfoRetSuccess(rep); }
    public void onOtaReady(int version) { superOnOtaReady(version); }
    public void onPairSuccess(PairResult pair) { superPairDeviceSuccess(pair); }
    public void onPairResult(PairResult pair) { superPairDeviceSuccess(pair); }
    public void notifyOtaError2(int code, String msg) { onOtaError2(code, msg); }
    public void sendStatusDpsReport(int dpsFlag, int dpsId, BLEDpResponseBean response) { sendDpResponse(dpsFlag, dpsId, response); }
    public void notifyDpsReport(int version, int flag, int dataId, BLEDpResponseBean value) { dispatchDpResponse(version, flag, dataId, value); }
    public void notifyActivateSuccess(boolean status) { superSendActivateInfoSuccess(status); }
    public void notifyActivateInfoError(int code, String msg) { superSendActivateInfoError(code, msg); }
    public void notifyWifiInfoSuccess(boolean status) { superSendWifiInfoSuccess(status); }
    public void notifyWifiInfoError(int code, String msg) { superSendWifiInfoError(code, msg); }
    public void notifyDeviceActivatedSuccess() { superSendDeviceActivatedInfoRetSuccess(); }
    public void notifyDeviceActivatedError(int code, String msg) { superSendDeviceActivatedInfoRetError(code, msg); }
    public void onWifiDeviceInfoSuccess(WiFiDevInfoRep rep) { superFetchWifiDeviceInfoRetSuccess(rep); }
    public void notifyWifiDeviceInfoError(int code, String msg) { superFetchWifiDeviceInfoRetError(code, msg); }
    /**
     * Writes the same localKey field that updateAuthInfo sets, so whichever runs last wins.
     */
    public void setLoginKey(String loginKey) { deviceCache.localKey = loginKey; }
    /**
     * Both progress aliases restart the OTA watchdog even when the percent is unchanged.
     */
    public void notifyOtaProgress(int percent) { onOtaPercentUpdate(percent); }
    public void onOtaProgress(int percent) { onOtaPercentUpdate(percent); }
    public void notifyOtaSuccess(int type) { onOtaSuccess(type); }
    public void notifyZigBeeActivateSuccess(boolean status) { superSendZigBeeActivateInfoSuccess(status); }
    public void notifyZigBeeActivateError(int code, String msg) { superSendZigBeeActivateInfoError(code, msg); }
    public void notifyZigBeeOldActivateSuccess(boolean status) { superSendZigBeeOldActivateSuccess(status); }
    public void notifyZigBeeOldActivateError(int code, String msg) { superSendZigBeeOldActivateError(code, msg); }
}
