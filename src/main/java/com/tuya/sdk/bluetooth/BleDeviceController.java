/*
 * Drives one Bluetooth LE device through pre-connect, connect and activation, and reports the
 * outcome to three listener lists. The entry points preConnect, connect2 and activate check the
 * shared connectState, mark a new phase and call connectToGatt, which posts the delayed timeout
 * message 111 before starting the GATT link. The base class then calls back through the hooks at
 * the end of the class, and during activation device info leads to registerDevice, activateDevice
 * and queryDev on the server before sendAuthInfo hands the keys to the device. Most failures pass
 * through onErrorPrint, which disconnects, unbinds a device activated in this run and calls
 * notifyConfigError; success ends in notifyConfigSuccess or notifyPreConnected, and each of these
 * cancels the timeout. The class also routes data-point commands, OTA upgrades and unbind or reset
 * requests.
 */
package com.tuya.sdk.bluetooth;

import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tuya.sdk.ble.core.analysis.BleConfigStatHelper;
import com.tuya.sdk.ble.core.analysis.BleConnectStatHelper;
import com.tuya.sdk.ble.core.bean.BLEActiveBean;
import com.tuya.sdk.ble.core.bean.BLERegisterBean;
import com.tuya.sdk.ble.core.bean.WiFiDevInfo;
import com.tuya.sdk.ble.core.business.ModuleBusiness;
import com.tuya.sdk.ble.core.connect.bean.AuthKeyBean;
import com.tuya.sdk.ble.core.controller.bean.ControllerBean;
import com.tuya.sdk.ble.core.open.TuyaBleManager;
import com.tuya.sdk.ble.core.utils.DataKV;
import com.tuya.sdk.blelib.utils.StringUtils;
import com.tuya.smart.android.ble.api.BleWiFiDeviceBean;
import com.tuya.smart.android.ble.api.ConfigErrorBean;
import com.tuya.smart.android.ble.api.OnBleUpgradeListener;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.MD5Util;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Fields used here but not declared, such as config, connectState, device, transport, handler and
 * deviceBusiness, and the request methods such as sendAuthInfo and sendDpsRequest, come from
 * BleControllerBase; this class fills in the base's callback hooks and decides what each step
 * leads to.
 */
public class BleDeviceController extends BleControllerBase{

    public static final String TAG = "tyble_BleDeviceController";

    /**
     * Command codes for dispatchCommand; CMD_QUERY_WIFI_DEV_INFO is handled only by
     * queryWifiDevInfo, so dispatchCommand ignores it.
     */
    public static final int CMD_PUBLISH_DPS = 1001;
    public static final int CMD_SEND_WIFI_INFO = 1002;
    public static final int CMD_SEND_ACTIVATE_INFO = 1003;
    public static final int CMD_SEND_DEVICE_INFO = 1004;
    public static final int CMD_UNBIND_DEVICE = 1005;
    public static final int CMD_QUERY_WIFI_DEV_INFO = 2001;


    /**
     * Receive status strings, success, errors and disconnects for the device; the notify methods
     * iterate over a copy, so a listener may add or remove listeners while it is being called.
     */
    public final List<ActivatorCallback> deviceListeners = new CopyOnWriteArrayList<>();

    /**
     * Receive pre-connect success, which carries the Zigbee MAC, and every error, including the
     * CONNECT_BREAK error sent on disconnect.
     */
    public final List<ActivatorListener> activatorListeners = new CopyOnWriteArrayList<>();

    /**
     * Receive only the raw state integers forwarded by notifyConnectState.
     */
    public final List<ConnectStateListener> connectListeners = new CopyOnWriteArrayList<>();

    /**
     * Default timeout in milliseconds (60 s), used when config.params has no usable timeout entry.
     */
    public static final long connectTimeout = 60000;

    /**
     * Key in config.params whose value is read as seconds; parseTimeout turns it into
     * milliseconds.
     */
    public static final String TIMEOUT_KEY = "timeout";

    /**
     * Key under which notifyPreConnected passes config.zigbeeMac to each activator listener.
     */
    public static final String ZIGBEE_MAC_KEY = "ZIG_BEE_MAC";

    /**
     * Allows one activate-info request at a time: sendActivateInfo sets it with compareAndSet, and
     * both callbacks of that request clear it, so it is free again after an error as well.
     */
    public final AtomicBoolean sendingActivateInfo = new AtomicBoolean(false);

    /**
     * Set by startOta and set back to null when the upgrade succeeds or fails; while it is
     * upgrading, sendDps2 refuses to send and a disconnect sends it BLE_OTA_DISCONNECT.
     */
    public OtaHelper otaHelper;

    /**
     * True from a successful server activation until pairing succeeds; if an error arrives in that
     * window, unbindIfPending removes the new device from the server so no half-configured binding
     * is left. connectToGatt resets it so a flag from an earlier run cannot trigger an unbind.
     */
    public boolean needUnbind = false;

    /**
     * Server-side error details from an auth-key or activation reply; notifyConfigError passes
     * them to every listener and then sets the field back to null, and activateDevice also clears
     * it before it starts.
     */
    public ConfigErrorBean configError = null;

    public BleDeviceController(){
    }

    @Override
    public boolean isBusy() {
        // Async server callbacks check this and drop their result when it is false, so a reply
        // that arrives after the flow was stopped or failed does not restart it.
        return connectState.isActivatorRunning()
                || connectState.isConnecting()
                || connectState.isPreConnecting();
    }

    @Override
    public int getConfigType() {
        return configType;
    }

    @Override
    public void attachController(ControllerBean config) {
        super.attachController(config);
        if(StringUtils.isNotBlank(this.config.loginKey)){
            device.setLoginKey(this.config.loginKey);
        }
        transport.recordDevice(this.config.address,this.config.devId);
        connectState.markConnected();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns false in every case; only messages 111, 300, 302 and 303 trigger any work.
        L.i(TAG, "handleMessage: " + "msg.what = " + msg.what + ", codeMsg = " + BleStatusCodes.getMessage(msg.what));
        writeLog("handleMessage: " + "msg.what = " + msg.what + ", codeMsg = " + BleStatusCodes.getMessage(msg.what));
        switch (msg.what) {
            case 111:
                // Message 111 is the delayed message that connectToGatt posts; with autoConnect
                // set it is ignored and the connection attempt keeps running.
                if(!config.autoConnect) {
                    failWithCode(msg.what);
                }
                break;
            case 300:
                // The login result payload is stored unless it is empty or an empty JSON object.
                reportLoginResult(String.valueOf(((Result)msg.obj).getObj()));
                break;
            case 302:
            case 303:
                // Message 302 or 303 is forwarded only while an OTA helper exists; otherwise it is
                // dropped.
                if(otaHelper != null){
                    otaHelper.onMessage(msg.what);
                }
            default:
                break;
        }
        return false;
    }

    @Override
    public void preConnect() {
        // Unlike connect2 and activate, each refusal here is reported to listeners with its own
        // code. The checks run in a fixed order, so a device that is both activating and
        // connecting is reported as DEVICE_ACTIVATING.
        L.i(TAG, "[preConnect] called address:" + config.address);
        writeLog( "[preConnect] called address:" + config.address);
        if (TextUtils.isEmpty(config.address)) {
            L.e(TAG, "[checkConnectStatus] address is empty.");
            notifyConfigError(205202, "PARAM_ERROR");
            return;
        }
        if (connectState.isActivatorRunning()) {
            L.i(TAG, "[checkConnectStatus] already for STATUS_ACTIVATOR_ING");
            notifyConfigError(205216, "DEVICE_ACTIVATING");
            return;
        }
        if (connectState.isPreConnecting()) {
            L.i(TAG, "[checkConnectStatus] already for STATUS_PRE_CONNECT_ING");
            notifyConfigError(205219, "DEVICE_PRE_CONNECTING");
            return;
        }
        if (connectState.isConnecting()) {
            L.i(TAG, "[checkConnectStatus] already for STATUS_CONNECT_ING");
            notifyConfigError(205217, "DEVICE_CONNECTING");
            return;
        }
        // A full, ready connection is reported as an error here, while an existing ready
        // pre-connection counts as success straight away, without connecting again.
        if (connectState.isConnected() && isDeviceReady()) {
            L.i(TAG, "[preConnect] STATUS_CONNECTED");
            notifyConfigError(205218, "DEVICE_CONNECTED");
            return;
        }
        if (connectState.isPreConnected() && isDeviceReady()) {
            L.i(TAG, "[preConnect] STATUS_PRE_CONNECTED");
            notifyPreConnected();
            return;
        }
        // The phase is marked before connecting, so that handleDeviceInfoResponse,
        // onLoginKeyResult and handlePairResult take their pre-connect branches when the callbacks
        // come in.
        connectState.markPreConnecting();
        connectToGatt();
    }

    @Override
    public void connect2() {
        // checkConnectStatus refuses silently, with no listener call; a device that is already
        // connected and ready is reported as success again, with no new link.
        L.i(TAG, "connect() called address = " + config.address + ",isDirectly = " + config.directly+",autoConnect = "+config.autoConnect);
        writeLog("connect() called " + " address = " + config.address + ",isDirectly = " + config.directly);
        if (!checkConnectStatus()) {
            return;
        }
        if (connectState.isConnected() && isDeviceReady()) {
            L.i(TAG, "connect: STATUS_CONFIG_CONNECT_SUCCESS");
            notifyConfigSuccess();
             return;
        }
        // The stored login key is handed to the device before the GATT link starts; the connect
        // statistics start only for devices whose deviceType is not 100.
        device.connectWithKey(config.loginKey,null,null);
        BleConnectStatHelper.INSTANCE.connectStatStart(config.uuid, config.deviceType != 100, config.directly);
        connectState.markConnecting();
        connectToGatt();
    }

    @Override
    public void activate() {
        // Goes through the same silent checks as connect2, then starts configuration statistics
        // and marks the config-connecting phase before opening the link.
        L.i(TAG, "activator() called address = " + config.address + ",isDirectly = " + config.directly);
        writeLog("activator() called " + " address = " + config.address+ ",isDirectly = " + config.directly);
        if (!checkConnectStatus())
            return;
        if (connectState.isConnected() && isDeviceReady()) {
            L.i(TAG, "activator: STATUS_CONFIG_CONNECT_SUCCESS");
            notifyConfigSuccess();
            return;
        }
        BleConfigStatHelper.INSTANCE.configStatStart(config.uuid, config.deviceType != 100);
        connectState.markConfigConnecting();
        connectToGatt();
    }

    @Override
    public synchronized void addConnectListener(ConnectStateListener l) {
        // Null and duplicate listeners are ignored; the same rule holds for the other add methods
        // below.
        if (l != null && !connectListeners.contains(l)) {
            connectListeners.add(l);
        }
    }

    @Override
    public void removeConnectListener(ConnectStateListener l) {
        if (l != null && connectListeners.contains(l)) {
            connectListeners.remove(l);
        }
    }

    @Override
    public void addDeviceListener(final ActivatorCallback listener) {
        if (listener != null && !deviceListeners.contains(listener)) {
            deviceListeners.add(listener);
        }
    }

    @Override
    public synchronized void addActivatorListener(final ActivatorListener listener) {
        if (listener != null && !activatorListeners.contains(listener)) {
            activatorListeners.add(listener);
        }
    }
    @Override
    public void removeActivatorListener(ActivatorListener listener) {
        if (listener != null && activatorListeners.contains(listener)) {
            activatorListeners.remove(listener);
        }
    }

    @Override
    public boolean isConnectedForConfig() {
        reportUnconnectedError();
        return connectState.isConnected();
    }

    @Override
    public void retryConnect() {
        // Runs only when no retry is pending and no activation is running. directly is cleared
        // first, so the failure reaches listeners as 207; without that step notifyConfigError
        // would replace it with 206.
        if (!connectState.isRetryPending() && !connectState.isActivatorRunning()) {
            config.directly=false;
            failWithCode(207);
        }
    }

    @Override
    public void onDeviceStatusChanged(String deviceId,String status) {
        // Both DISCONNECT and CONNECT_BREAK lead to a full disconnect and reach device listeners
        // as CONNECT_BREAK; any other status string is passed through unchanged.
        if("DISCONNECT".equals(status) || "CONNECT_BREAK".equals(status)){
            notifyDisconnect2();
            notifyDeviceListeners("CONNECT_BREAK");
            return;
        }
        notifyDeviceListeners(status);
    }

    @Override
    public void reportError(int errorCode, String errorMsg) {
        onErrorPrint(errorCode, errorMsg);
    }

    @Override
    public void stopActivator() {
        // When connected, nothing is stopped, although isConnectedForConfig may itself report
        // error 209; otherwise the run fails with code 113, which disconnects and notifies
        // listeners.
        if (isConnectedForConfig()) return;
        failWithCode(113);
    }

    /**
     * Silent form of the preConnect checks, used by connect2 and activate. It also refuses while a
     * pre-connection is held, which preConnect does not, so a pre-connected device cannot start a
     * full connect or activation.
     */
    private boolean checkConnectStatus() {
        if (TextUtils.isEmpty(config.address)) {
            L.e(TAG, "[checkConnectStatus] address is empty.");
            return false;
        }
        if (connectState.isActivatorRunning()) {
            L.i(TAG, "[checkConnectStatus] already for STATUS_ACTIVATOR_ING");
            return false;
        }
        if (connectState.isPreConnecting() || connectState.isPreConnected()) {
            L.i(TAG, "[checkConnectStatus] already for STATUS_PRE_CONNECT_ING");
            return false;
        }
        if (connectState.isConnecting()) {
            L.i(TAG, "[checkConnectStatus] already for STATUS_CONNECT_ING");
            return false;
        }
        return true;
    }

    private void reportLoginResult(String data) {
        // Empty payloads and the literal "{}" are not stored.
        if(!TextUtils.isEmpty(data) && !TextUtils.equals(data,"{}")){
            DeviceMessageStore.saveMessage(config.devId, data);
        }
    }

    private void reportUnconnectedError() {
        if (connectState.isConnected() && !isDeviceReady()) {
            config.directly=false;
            notifyConfigError(209, BleStatusCodes.getMessage(209));
        }
    }

    /**
     * Returns milliseconds or null. Null params, an empty map, a missing or blank entry, or a
     * value that does not parse all give null, and connectToGatt then uses the default; for
     * example "30" becomes 30000 and "abc" becomes null.
     */
    private Long parseTimeout() {
        Long timeOut = null;
        if (config.params == null ||config.params.size()==0||config.params.get(TIMEOUT_KEY)== null) {
            return null;
        }
        try {
            String value = config.params.get(TIMEOUT_KEY).toString();
            if (StringUtils.isBlank(value)) return null;
            timeOut = Long.parseLong(value) * 1000L;
        } catch (Exception ignored) {
        }
        return timeOut;
    }

    private void connectToGatt() {
        // Device listeners see CONNECTING before anything else happens.
        notifyDeviceListeners("CONNECTING");
        writeLog("connectToGatt: ");
        needUnbind = false;
        Long timeOut = parseTimeout();
        if (timeOut == null) {
            timeOut = connectTimeout;
        }
        // The timeout message is posted before the link starts, so it also covers a connect
        // attempt that never calls back; success and error paths remove it.
        handler.sendEmptyMessageDelayed(111, timeOut);
        startGattConnect();
    }

    private void fetchServerTime(final DeviceEvent event) {
        // The server time arrives in seconds and is multiplied by 1000 for the device, so a reply
        // of 1000 becomes 1000000. A failure is only logged and the device gets no time.
        deviceBusiness.getServerTime(new Business.ResultListener<Long>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Long aLong, String s) {
                L.e(TAG, "getTime onFailure code = " + bizResponse.getErrorCode() + ", msg = " + bizResponse.getErrorMsg());
                writeLog("getTime onFailure code = " + bizResponse.getErrorCode() + ", msg = " + bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Long aLong, String s) {
                L.d(TAG, "onSuccess() called with: businessResponse = [" + businessResponse + "], aLong = [" + aLong + "], s = [" + s + "]");
                writeLog("update Time = " + aLong);
                event.setTime(aLong * 1000L);
                device.syncTime(event,null);
            }
        });
    }

    private void updateFirmwareInfo(){
        // Without a device id nothing is sent; otherwise the current dv, pv and mv are reported
        // and the reply is only logged.
        if(config.devId == null) return;
        deviceBusiness.updateDevice(config.devId, config.dv, config.pv, config.mv, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean data, String apiName) {
                L.d(TAG,"firmwareUpgradeInfoUpdate onFailure code = " + bizResponse.getErrorCode() + ", msg = " +  bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean aBoolean, String apiName) {
                L.d(TAG, "firmwareUpgradeInfoUpdate isSuccess  = " +  aBoolean);
            }
        });
    }

    private boolean isSupportedDeviceType() {
        // The result is passed as the last argument to transport.recordConfigStatus; any device
        // type not listed gives false.
        return 302 == config.deviceType||
                304 == config.deviceType||
                402 == config.deviceType||
                404 == config.deviceType||
                403 == config.deviceType||
                401 == config.deviceType||
                301 == config.deviceType||
                101 == config.deviceType;
    }

    private void notifyPreConnected() {
        // Cancels the timeout and marks the state pre-connected; each activator listener gets its
        // own new map holding the Zigbee MAC. Device listeners are not told.
        config.directly=false;
        handler.removeMessages(111);
        connectState.markPreConnected();
        synchronized (activatorListeners) {
            List<ActivatorListener> list = new ArrayList<>(activatorListeners);
            for (ActivatorListener l : list) {
                Map<String, Object> response = new HashMap<>();
                response.put(ZIGBEE_MAC_KEY,config.zigbeeMac);
                l.onSuccess(response);
            }
            list.clear();
        }
    }

    @Override
    public void handlePairResult(PairResult result) {
        // A pairing success during pre-connect only completes the pre-connection. Otherwise
        // needUnbind is cleared before any later step, so an error after this point keeps the
        // server binding; listeners hear of success before the firmware versions are pushed. A
        // failure is reported as 107, which also unbinds a device that was just activated.
        if (result.success) {
            L.d(TAG, "pairDevice bind success");
            if (connectState.isPreConnecting()) {
                notifyPreConnected();
            } else {
                config.isPaired = true;
                needUnbind=false;
                notifyConfigSuccess();
                updateFirmwareInfo();
                onPairSuccess();
            }
        } else {
            L.e(TAG, "pairDevice bind fail");
            failWithCode(107);
        }
    }

    /**
     * On failure the server auth key is cleared and the run fails with 110, passing the server's
     * error code as the message. A success that arrives after the flow ended is dropped; an error
     * code inside the reply fails the run, and otherwise the encrypted key is stored and the
     * random value from the reply is passed on to onRandomReceived.
     */
    private void requestAuthKey() {
        deviceBusiness.getAuthKey(config.uuid, new Business.ResultListener<AuthKeyBean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, AuthKeyBean authKeyBean, String s) {
                L.d(TAG, "onFailure() called with: businessResponse = [" + businessResponse.getErrorCode() + "], s = [" + businessResponse.getErrorMsg() + "]");
                config.serverAuthKey = "";
                onErrorPrint(110, businessResponse.getErrorCode());
                writeLog("[getAuthKey]onFailure() called with: businessResponse = [" + businessResponse.getErrorCode() + "], s = [" + businessResponse.getErrorMsg() + "]");
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, AuthKeyBean authKeyBean, String s) {
                L.d(TAG, "onSuccess() called with: businessResponse = [" + businessResponse + "], s = [" + authKeyBean + "], s2 = [" + s + "]");
                writeLog("onSuccess() called with: businessResponse = [" + businessResponse + "], s = [" + authKeyBean + "], s2 = [" + s + "]");
                if(!isBusy())
                    return;
                if(!TextUtils.isEmpty(authKeyBean.getErrorCode())){
                    configError = new ConfigErrorBean();
                    // The reply's device id is used when present, otherwise the uuid, so listeners
                    // always get an identifier.
                    configError.devId = TextUtils.isEmpty(authKeyBean.getDevId())?config.uuid:authKeyBean.getDevId();
                    configError.errorCode = authKeyBean.getErrorCode();
                    configError.errorMsg = authKeyBean.getErrorMsg();
                    configError.iconUrl = authKeyBean.getIconUrl();
                    configError.name = authKeyBean.getName();
                    // The guest strong-bind refusal gets its own code 124; any other error code in
                    // the reply becomes 114.
                    if(TextUtils.equals("GUEST_NOT_SUPPORT_STRONG_BIND", authKeyBean.getErrorCode())){
                        failWithCode(124);
                    }else {
                        failWithCode(114);
                    }
                }else {
                    config.serverAuthKey = authKeyBean.encryptedAuthKey;
                    onRandomReceived(authKeyBean.random);
                }
            }
        });
    }

    @Override
    public void handleDeviceInfoResponse(DeviceInfo deviceInfo) {
        // During pre-connect or activation, a device reported as already shared stops the run with
        // 125 unless this configuration is itself a share. Afterwards activation goes on to server
        // registration, while a plain connect or pre-connect sends auth info right away with no
        // beacon key.
        if ((connectState.isPreConnecting() || connectState.isActivatorRunning()) && deviceInfo.shared && !config.isShare) {
            L.e(TAG, "dealWithResponse: FUN_SENDER_DEVICE_INFO device is already bind , stop config");
            failWithCode(125);
            return;
        }
        handleDeviceInfoSuccess(deviceInfo);
        if (connectState.isActivatorRunning()) {
            registerDevice(deviceInfo.shared, deviceInfo.needBeaconKey);
        } else if (connectState.isConnecting() || connectState.isPreConnecting()) {
            sendAuthInfo(buildAuthInfo(false,null));
        }
    }

    /**
     * Three paths lead to activateDevice: a known old device id is reused without registering, a
     * share on both sides activates as shared, and anything else registers on the server first and
     * adopts the returned device id. A registration failure ends the run with 103.
     */
    private void registerDevice(final boolean isShare,final boolean needBeaconKey) {
        // a previously known device id is reused instead of registering again
        if(!TextUtils.isEmpty(config.oldDevId)){
            config.devId = config.oldDevId;
            activateDevice(isShare,needBeaconKey);
            return;
        }
        // Both the configuration and the device must be marked shared; if either is not, the
        // device is registered again.
        if (config.isShare && isShare) {
            activateDevice(true,needBeaconKey);
        } else {
            deviceBusiness.registerDevice(config.newAuthKey, config.uuid, config.authKey, config.productId, config.address, new Business.ResultListener<BLERegisterBean>() {
                @Override
                public void onFailure(BusinessResponse bizResponse, BLERegisterBean bleRegisterBean, String s) {
                    L.e(TAG, "error msg " + bizResponse.getErrorMsg());
                    writeLog("[register]error msg " + bizResponse.getErrorMsg());
                    onErrorPrint(103, bizResponse.getErrorCode());
                }

                @Override
                public void onSuccess(BusinessResponse businessResponse, BLERegisterBean bleRegisterBean, String s) {
                    L.i(TAG, "onSuccess: mVirtualDevId = " + bleRegisterBean.getDevId());
                    writeLog("[register]onSuccess devId =  " + bleRegisterBean.getDevId());
                    // A registration reply that arrives after the run ended is ignored and leaves
                    // config.devId unchanged.
                    if(!isBusy())
                        return;
                    config.devId = bleRegisterBean.getDevId();
                    activateDevice(isShare,needBeaconKey);
                }
            });
        }
    }

    /**
     * configError is cleared first, so only errors from this activation reach listeners. When the
     * server says the device does not exist or was factory reset and an old id was reused, the old
     * id is cleared and registration starts again. Because it is now empty, a second such failure
     * takes the else branch and ends with 105 instead of looping.
     */
    private void activateDevice(final boolean isShare,final boolean needBeaconKey) {
        L.i(TAG, "active() called mVirtualDevId = " + config.devId + ",productId = " + config.productId);
        configError = null;
        deviceBusiness.activeDevice(config.newAuthKey, config.devId, config.authKey, config.productId, config.pv, config.dv, config.mv, isShare, needBeaconKey, new Business.ResultListener<BLEActiveBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, BLEActiveBean bleActiveBean, String s) {
                L.e(TAG, "error code = " + bizResponse.getErrorCode() + "msg = " + bizResponse.getErrorMsg());
                writeLog("[active]error msg " + bizResponse.getErrorMsg());
                if((TextUtils.equals(bizResponse.getErrorCode(),"NOT_EXISTS"))
                        || TextUtils.equals(bizResponse.getErrorCode(),"DEVICE_HAS_RESET_FACTORY")){
                    // the reused device id is gone on the server: drop it and register again
                    if(!TextUtils.isEmpty(config.oldDevId)){
                        config.oldDevId = "";
                        registerDevice(isShare,needBeaconKey);
                    }else {
                        onErrorPrint(105, bizResponse.getErrorCode());
                    }
                }else {
                    onErrorPrint(105, bizResponse.getErrorCode());
                }

            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, BLEActiveBean bleActiveBean, String s) {
                L.d(TAG, "activateDevice onSuccess bleActiveBean:" + JSONObject.toJSONString(bleActiveBean));
                if(!isBusy()){
                    return;
                }
                // An error code inside a successful reply is handled like the one in
                // requestAuthKey: configError is filled in and the run fails with 124 or 114.
                if(!TextUtils.isEmpty(bleActiveBean.getErrorCode())){
                    configError = new ConfigErrorBean();
                    configError.devId = TextUtils.isEmpty(bleActiveBean.getDevId())?config.uuid:bleActiveBean.getDevId();
                    configError.errorCode = bleActiveBean.getErrorCode();
                    configError.errorMsg = bleActiveBean.getErrorMsg();
                    configError.iconUrl = bleActiveBean.getIconUrl();
                    configError.name = bleActiveBean.getName();
                    if(TextUtils.equals("GUEST_NOT_SUPPORT_STRONG_BIND", bleActiveBean.getErrorCode())){
                        failWithCode(124);
                    }else {
                        failWithCode(114);
                    }
                }else {
                    // The login key is the first six characters of the local key returned by the
                    // server.
                    String key = bleActiveBean.getLocalKey().substring(0, 6);
                    writeLog( "[active] active mLoginKey received");
                    config.loginKey = key;
                    // From here until pairing succeeds, any error makes onErrorPrint remove the
                    // device from the server.
                    needUnbind = true;
                    MeshLogReporter.reportDeviceOnly(config.devId);
                    queryDev(needBeaconKey,bleActiveBean.getBeaconKey());
                }
            }
        });
    }

    /**
     * Fetches the device record only to take its name, stores the device under the current home,
     * then sends the auth info with the beacon key from activation. A failed query ends the run
     * with 116.
     */
    private void queryDev(final boolean needBeaconKey,final String beaconKey) {
        ModuleBusiness.INSTANCE.queryDev(config.devId, new ITuyaDataCallback<DeviceBean>() {
            @Override
            public void onSuccess(DeviceBean result) {
                // Same guard as in activateDevice: a stop during the query must not send the key.
                if(!isBusy())
                    return;
                if(result != null){
                    // A null result leaves the previous device name in place.
                    config.devName = result.name;
                }
                HomeDeviceStore.saveHomeDevice(TuyaBleManager.INSTANCE.getHomeId(), config.devId);
                sendAuthInfo(buildAuthInfo(needBeaconKey,beaconKey));
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                failWithCode(116);
            }
        });
    }

    @Override
    public void onErrorCallback(int code, String errorMsg) {
        onErrorPrint(code, errorMsg);
    }

    /**
     * Takes a snapshot of the device id, uuid, login key and the connecting and pre-connecting
     * flags at the time it is built. The shared field carries needBeaconKey and extra carries the
     * beacon key, which is null on the plain connect path.
     */
    private AuthInfo buildAuthInfo(boolean needBeaconKey,String beaconKey){
        AuthInfo authInfo = new AuthInfo();
        authInfo.devId = config.devId;
        authInfo.uuid = config.uuid;
        authInfo.loginKey = config.loginKey;
        authInfo.shared = needBeaconKey;
        authInfo.extra = beaconKey;
        authInfo.connecting = connectState.isConnecting();
        authInfo.preConnecting = connectState.isPreConnecting();
        return authInfo;
    }

    @Override
    public void onLoginKeyResult(String loginKey) {
        // The server auth key is fetched only when the device needs a login and an activation or
        // pre-connect is running; in every other case onRandomReceived gets null at once, so a
        // plain connect never asks the server.
        if(!device.isLoginNeeded() || (!connectState.isActivatorRunning() && !connectState.isPreConnecting())){
            this.onRandomReceived(null);
            return;
        }
        requestAuthKey();
    }

    private void notifyDisconnect2() {
        // Cancels the timeout, warns a running OTA upgrade, then marks the state disconnected
        // before any listener runs, so listeners that query the state see it already disconnected.
        // Device listeners get onDisconnected and activator listeners get error 205224 with no
        // configError.
        L.d(TAG, "notifyDisconnect()" + " called" + " size = " + deviceListeners.size());
        writeLog("notifyDisconnect()" + " called" + " size = " + deviceListeners.size());
        handler.removeMessages(111);
        if(otaHelper != null && otaHelper.isUpgrading()){
            otaHelper.notifyEvent("BLE_OTA_DISCONNECT");
        }
        connectState.disconnect();
        synchronized (deviceListeners) {
            List<ActivatorCallback> list = new ArrayList<>(deviceListeners);
            for (ActivatorCallback l : list) {
                l.onDisconnected(config.devId, config.uuid, config.devName, false);
            }
            list.clear();
        }
        synchronized (activatorListeners) {
            List<ActivatorListener> list = new ArrayList<>(activatorListeners);
            for (ActivatorListener l : list) {
                l.onError(205224, "CONNECT_BREAK", null);
            }
            list.clear();
        }
    }

    private void notifyConfigSuccess() {
        // The device bean is looked up before any state changes, and the time is saved under the
        // uuid with "_time" appended.
        DeviceBean bean =  ModuleBusiness.INSTANCE.getDeviceBean(config.devId);
        writeLog("notifyConfigSuccess , listener size = " + deviceListeners.size());
        configSuccessTime = System.currentTimeMillis();
        config.directly=false;
        handler.removeMessages(111);
        transport.recordDevice(config.address,config.devId);
        DataKV.INSTANCE.saveUpdateTime(config.uuid+"_time",System.currentTimeMillis());
        // Configuration statistics are used when an activation is running and connect statistics
        // otherwise; this check reads connectState before markConnected is applied below.
        if (connectState.isActivatorRunning()) {
            BleConfigStatHelper.INSTANCE.configStatSuccess(config.uuid, config.productId);
        } else {
            BleConnectStatHelper.INSTANCE.connectStatSuccess(config.uuid, config.productId);
        }
        connectState.markConnected();
        synchronized (deviceListeners) {
            List<ActivatorCallback> list = new ArrayList<>(deviceListeners);
            for (ActivatorCallback l : list) {
                l.onSuccess(config.uuid,bean);
            }
            list.clear();
        }
    }

    private void notifyConfigError(int code, String errorMsg) {
        // Removes the timeout, records a failure statistic (configuration while activating,
        // connect while neither activating nor pre-connecting, none during pre-connect) and marks
        // the state disconnected before any listener runs.
        L.e(TAG,"notifyConfigError  code = " + code + ", msg = " + errorMsg + ", listener size = " + deviceListeners.size());
        handler.removeMessages(111);
        writeLog("onErrorPrint() called with: " +"code = [" + code + "]"+", disconnect address = " + config.address);
        if (connectState.isActivatorRunning()) {
            BleConfigStatHelper.INSTANCE.configStatFail(config.uuid, config.productId, code, errorMsg);
        } else if (!connectState.isPreConnecting()) {
            BleConnectStatHelper.INSTANCE.connectStatFail(config.uuid, config.productId, code, errorMsg);
        }
        connectState.disconnect();
        // a failed direct connection is reported with its own code
        if (config.directly) {
            config.directly=false;
            code=206;
            writeLog("onErrorPrint() CONNECT_DIRECTLY_ERROR  raw msg = [" + errorMsg + "]" + ", disconnect address = " + config.address);
        }
        synchronized (activatorListeners) {
            List<ActivatorListener> list = new ArrayList<>(activatorListeners);
            for (ActivatorListener l : list) {
                l.onError(code, errorMsg,configError);
            }
            list.clear();
        }
        synchronized (deviceListeners) {
            List<ActivatorCallback> list = new ArrayList<>(deviceListeners);
            for (ActivatorCallback l : list) {
                l.onError(config.devId, config.uuid, config.devName, config.isForce, code, errorMsg,configError);
            }
            list.clear();
        }
        // Cleared after both lists have been told, so old server details cannot be attached to a
        // later, unrelated error.
        configError =null;
    }

    private void onErrorPrint(int code, String errorMsg) {
        // The order matters: the link is dropped and any binding from this run is removed before
        // listeners hear of the error.
        L.i(TAG,"onErrorPrint() called with: code = [" + code + "]" +",msg = [" + errorMsg + "]" + ", disconnect address = " + config.address);
        device.disconnect();
        unbindIfPending();
        notifyConfigError(code, errorMsg);
    }

    private void unbindIfPending() {
        // The flag is cleared before the request is sent, so repeated errors remove the device
        // once; the outcome is only logged.
        if(needUnbind){
            needUnbind = false;
            ModuleBusiness.INSTANCE.removeDevice(config.devId, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    L.d(TAG, "unbind onError() called with: code = [" + code + "], error = [" + error + "]");
                }

                @Override
                public void onSuccess() {
                    L.d(TAG, "unbind onSuccess: ");
                }
            });
        }
    }

    private void failWithCode(int code) {
        // The message text is looked up from the code through BleStatusCodes.
        onErrorPrint(code, BleStatusCodes.getMessage(code));
    }

    private void cancelTimeoutAndReset() {
        // Removes every pending message and runnable on the handler, including the timeout, then
        // fails with code 1, which disconnects and notifies both listener lists.
        handler.removeCallbacksAndMessages(null);
        failWithCode(1);
    }

    @Override
    public void reportStatus(int code, String clientField) {
        // For code 205205 the value stored under the device uuid is emptied before the run fails
        // with the given message.
        if(205205 == code){
            DataKV.INSTANCE.saveV(config.uuid,"");
        }
        onErrorPrint(code, clientField);
    }

    @Override
    public void syncTime(DeviceEvent event) {
        fetchServerTime(event);
    }

    @Override
    public void unbindDevice(IResultCallback callback) {
        // The callback must not be null, since wrapResult calls it without a check; resetDevice
        // below follows the same rule.
        unbindDeviceRequest(wrapResult("unbindDevice",callback));
    }

    @Override
    public void resetDevice(IResultCallback callback) {
        resetRequest(wrapResult("resetDevice",callback));
    }

    @Override
    public void sendDpsList(List<String> dpsList, final IResultCallback callback) {
        // Adapts the Boolean result to IResultCallback: any success reply counts as success
        // whatever its value, and the numeric error code is passed on as a string.
        sendDpsListRequest(dpsList, new ResultCallback<Boolean>() {
            @Override
            public void onError(int code, String error) {
                if(callback != null){
                    callback.onError(String.valueOf(code),error);
                }
            }

            @Override
            public void onSuccess(Boolean result) {
                if(callback != null){
                    callback.onSuccess();
                }
            }
        });
    }

    @Override
    public void startOta(final String uuid,final int type,final String version,final OnBleUpgradeListener listener) {
        // Each call builds a new helper that replaces any earlier one. A firmware upgrade (type 0)
        // stores the new dv and forces a disconnect, a type 1 upgrade stores the new mv, and any
        // other type stores neither; after success the versions are sent to the server. Failure
        // clears the upgrade state and disconnects, and in both cases the helper is set back to
        // null.
        otaHelper = new OtaHelper.Builder().setHandler(handler)
                .setConnectManager(device)
                .setProductId(config.productId)
                .setType(type)
                .setVersion(version)
                .setUuid(uuid)
                .setListener(listener)
                .setCallback(new OtaHelper.Callback() {
                    @Override
                    public void onProgress(int progress) {
                        BleConfigStatHelper2.getInstance().startOtaStat(config.devId,config.deviceType,type,progress);
                    }

                    @Override
                    public void onSuccess(long size,String version) {
                        L.d(TAG, "otaHelper onSuccess size:"+size+", version:"+version);
                        BleLogWriter.instance.writeUpgradeLog(config.address,"upgradeSuccess");
                        if(type == 0){
                            config.dv = version;
                            clearUpgradeState();
                            notifyDisconnect2();
                        }else if(type == 1){
                            config.mv = version;
                        }
                        updateFirmwareInfo();
                        BleConfigStatHelper2.getInstance().otaStatSuccess(config.devId, config.productId,size,version);
                        otaHelper = null;
                    }
                    @Override
                    public void onFailure(String msg, long size,String version) {
                        L.e(TAG, "otaHelper onFailure errorMsg:"+msg+ ", size:"+size+", version:"+version);
                        BleLogWriter.instance.writeUpgradeLog(config.address,"upgradeFail()  errorMsg:" +msg + ", size:"+size+", version:"+version);
                        clearUpgradeState();
                        notifyDisconnect2();
                        BleConfigStatHelper2.getInstance().otaStatFail(config.devId, config.productId,msg,size, version);
                        otaHelper = null;
                    }
                })
                .build();
        otaHelper.start();
    }

    /**
     * Wraps unbind and reset results and records the delete outcome. An error resets the
     * controller at once; a success resets it after 2000 ms. Either way cancelTimeoutAndReset ends
     * with code 1, so listeners also receive that failure after a successful unbind or reset.
     */
    private ResultCallback<Boolean> wrapResult(final String method, final IResultCallback callback){
        return new ResultCallback<Boolean>() {
            @Override
            public void onError(int code, String error) {
                L.e(TAG, method + " onError code:" + code + ", msg:" + error);
                callback.onError(String.valueOf(code), error);
                MeshLogReporter.reportDeleteResult(config.devId,false,error);
                cancelTimeoutAndReset();
            }

            @Override
            public void onSuccess(Boolean result) {
                L.d(TAG, method + " onSuccess");
                callback.onSuccess();
                MeshLogReporter.reportDeleteResult(config.devId,true,"");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cancelTimeoutAndReset();
                    }
                },2000);
            }
        };
    }

    private void sendActivateInfo(Map<String,Object> params,final ConfigCallback callback){
        // A second call while one request is in flight gets 205225 at once and sends nothing; this
        // path calls the callback without a null check.
        if(!sendingActivateInfo.compareAndSet(false, true)) {
            callback.onError(205225, "SENDING_DEV_ACTIVATE_INFO");
            return;
        }
        sendActivateInfoRequest(params, new ResultCallback<Boolean>() {
            @Override
            public void onError(int code, String error) {
                sendingActivateInfo.set(false);
                if(callback != null){
                    callback.onError(code,error);
                }
            }

            @Override
            public void onSuccess(Boolean result) {
                sendingActivateInfo.set(false);
                if(callback != null){
                    // A false reply from the device becomes 205222 DEVICE_RECEIVE_ERROR; the flag
                    // was already cleared above.
                    if(result){
                        callback.onSuccess();
                    }else {
                        callback.onError(205222, "DEVICE_RECEIVE_ERROR");
                    }
                }
            }
        });
    }

    private void sendWifiInfo(Map<String,Object> params,final ConfigCallback callback) {
        // The Boolean result is mapped as in sendActivateInfo, but with no in-flight guard, and a
        // null callback just drops the outcome.
        sendWifiInfoRequest(params, new ResultCallback<Boolean>() {
            @Override
            public void onError(int code, String error) {
                if(callback != null){
                    callback.onError(code,error);
                }
            }

            @Override
            public void onSuccess(Boolean result) {
                if(callback != null){
                    if(result){
                        callback.onSuccess();
                    }else {
                        callback.onError(205222, "DEVICE_RECEIVE_ERROR");
                    }
                }
            }
        });
    }

    private void sendPublishDps(Map<String,Object> params,final ConfigCallback callback){
        // Publishes data points through the same Boolean-to-callback mapping: a false reply
        // becomes 205222.
        publishDps(params, new ResultCallback<Boolean>() {
            @Override
            public void onError(int code, String error) {
                if(callback != null){
                    callback.onError(code,error);
                }
            }

            @Override
            public void onSuccess(Boolean result) {
                if(callback != null){
                    if(result){
                        callback.onSuccess();
                    }else {
                        callback.onError(205222, "DEVICE_RECEIVE_ERROR");
                    }
                }
            }
        });
    }

    private void requestWifiDevInfo(final DpCommandListener listener){
        // The request is sent even when the listener is null; the reply is then dropped.
        requestWifiDevInfoRequest(new ResultCallback<WiFiDevInfo>() {
            @Override
            public void onError(int code, String error) {
                if(listener != null){
                    listener.onError(code,error);
                }
            }

            @Override
            public void onSuccess(WiFiDevInfo result) {
                if(listener != null){
                    BleWiFiDeviceBean bleWiFiDeviceBean = new BleWiFiDeviceBean();
                    WiFiDevInfoMapper.mapTo(result, bleWiFiDeviceBean);
                    // new-style auth keys are passed through, cut to at most 32 characters
                    if(config.newAuthKey){
                        // A new-style auth key is passed on, cut to 32 characters: a 40-character
                        // key keeps its first 32 and a 20-character key stays as it is. An
                        // old-style key is replaced by its MD5-based base64 form.
                        bleWiFiDeviceBean.encryptedAuthKey = config.authKey.length()>32?config.authKey.substring(0,32):config.authKey;
                    }else{
                        bleWiFiDeviceBean.encryptedAuthKey = MD5Util.md5AsBase64For16(config.authKey);
                    }
                    bleWiFiDeviceBean.needBeaconKey = config.needBeaconKey;
                    listener.onSuccess(bleWiFiDeviceBean);
                }
            }
        });
    }

    private void sendDeviceInfo(Map<String,Object> params,final ConfigCallback callback){
        // Sends device info; a false reply becomes 205222 and a null callback drops the outcome.
        sendDeviceInfoRequest(params, new ResultCallback<Boolean>() {
            @Override
            public void onError(int code, String error) {
                if(callback != null){
                    callback.onError(code,error);
                }
            }

            @Override
            public void onSuccess(Boolean result) {
                if(callback != null){
                    if(result){
                        callback.onSuccess();
                    }else {
                        callback.onError(205222, "DEVICE_RECEIVE_ERROR");
                    }
                }
            }
        });
    }

    private void sendUnbindRequest(final ConfigCallback callback){
        // Sends the device-side unbind command with the same Boolean mapping; this does not touch
        // the server binding.
        unbindRequest(new ResultCallback<Boolean>() {
            @Override
            public void onError(int code, String error) {
                if(callback != null){
                    callback.onError(code,error);
                }
            }

            @Override
            public void onSuccess(Boolean result) {
                if(callback != null){
                    if(result){
                        callback.onSuccess();
                    }else {
                        callback.onError(205222, "DEVICE_RECEIVE_ERROR");
                    }
                }
            }
        });
    }

    @Override
    public void sendDps2(String command,String dps, final IResultCallback callback) {
        L.i(TAG, "sendDps() called with: dps = [" + dps + "], iControlCallback = [" +callback + "]");
        writeLog("[publish]"+" dps = " + dps);
        if(otaHelper != null && otaHelper.isUpgrading()){
            callback.onError("error","now is upgrade ota");
            L.e(TAG, "now is upgrade ota");
            writeLog("[send][error]now is upgrade ota");
            return;
        }
        sendDpsRequest(command,dps, new ResultCallback<Boolean>() {
            @Override
            public void onError(int code, String error) {
                L.e(TAG, "publishDps onError code:" + code + ", msg:" + error);
                writeLog("[publish]"+" error " + error);
                callback.onError("error", error);
            }

            @Override
            public void onSuccess(Boolean result) {
                L.d(TAG, "publishDps onSuccess() called");
                writeLog("[publish]"+" onSuccess ");
                callback.onSuccess();
            }
        });
    }

    @Override
    public void notifyConnectState(int state){
        synchronized (connectListeners) {
            List<ConnectStateListener> list = new ArrayList<>(connectListeners);
            for (ConnectStateListener l : list) {
                l.onConnectStateChanged(state);
            }
            list.clear();
        }
    }

    @Override
    public void dispatchCommand(int cmd, Map<String,Object> data, final ConfigCallback callback) {
        switch (cmd){
            case CMD_PUBLISH_DPS:
                sendPublishDps(data,callback);
                break;
            case CMD_SEND_WIFI_INFO:
                sendWifiInfo(data,callback);
                break;
            case CMD_SEND_ACTIVATE_INFO:
                sendActivateInfo(data,callback);
                break;
            case CMD_SEND_DEVICE_INFO:
                sendDeviceInfo(data,callback);
                break;
            case CMD_UNBIND_DEVICE:
                sendUnbindRequest(callback);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the status string with the current device id, which can still be null before
     * registration.
     */
    private void notifyDeviceListeners(final String status) {
        synchronized (deviceListeners) {
            List<ActivatorCallback> list = new ArrayList<>(deviceListeners);
            for (ActivatorCallback l : list) {
                l.onStatusChanged(config.devId,status);
            }
        }
    }

    @Override
    public void dispatchConfigStatus(ConfigStatusEvent configStatusEvent) {
        sendConfigStatus(configStatusEvent);
    }

    /**
     * Passes the device's address, uuid and product id, together with whether its type is in the
     * supported list, to the transport.
     */
    private void sendConfigStatus(ConfigStatusEvent configStatusEvent) {
        transport.recordConfigStatus(config.address,config.uuid,config.productId,configStatusEvent,isSupportedDeviceType());
    }

    @Override
    public void queryWifiDevInfo(int cmd,Map<String,Object> data,DpCommandListener listener) {
        if(cmd == CMD_QUERY_WIFI_DEV_INFO){
            requestWifiDevInfo(listener);
        }
    }

    // The base's hooks, under the names this controller gives them.
    @Override
    public void onActivatorStatus(int state) { notifyConnectState(state); }

    @Override
    public void onConnectStatusChanged(String address, String status) { onDeviceStatusChanged(address, status); }

    @Override
    public void onDpsReceived(ConfigStatusEvent data) { dispatchConfigStatus(data); }

    @Override
    public void onConnectError(int code, String error) { onErrorCallback(code, error); }

    /**
     * A successful connection continues with onLoginKeyResult, which either asks the server for
     * the auth key or goes straight to onRandomReceived.
     */
    @Override
    public void onConnectSuccess(String data) { onLoginKeyResult(data); }

    /**
     * Pairing errors go to onErrorPrint with the device's own code and message, so they too
     * disconnect and unbind.
     */
    @Override
    public void onPairError(int code, String error) { reportError(code, error); }

    @Override
    public void onPairResult(PairResult result) { handlePairResult(result); }

    /**
     * Device-info errors pass through reportStatus, so code 205205 also empties the stored value
     * for the uuid.
     */
    @Override
    public void onFetchInfoError(int code, String error) { reportStatus(code, error); }

    /**
     * Device info is where activation moves on to server registration and a plain connect sends
     * its auth info.
     */
    @Override
    public void onDeviceInfoFetched(DeviceInfo result) { handleDeviceInfoResponse(result); }

    /**
     * A device request is answered by fetching the server time and syncing it to the device.
     */
    @Override
    public void onDeviceRequest(DeviceEvent info) { syncTime(info); }
}
