/*
 * Runs one pairing session at a time for multi-mode devices, using BLE channel calls, MQTT
 * messages and HTTP business calls. Each public start method claims the shared `activating` flag,
 * registers `busListener` under `activatorKey`, checks its input and posts delayed timeout events.
 * It then starts a BLE pre-connect, or for one flow a cloud environment request. Async callbacks
 * post coded events back to `busListener`, and each code runs the next step, so steps follow one
 * another through the handler rather than calling each other directly. Every path ends in
 * `onActivatorSuccess` or `onActivatorFailure`, and both call `releaseActivator`, which cancels
 * timers, drops listeners, resets `session` and clears `activating`.
 */
package com.tuya.sdk.hardware;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tuya.sdk.bluetooth.HomeDeviceStore;
import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.ble.api.BleControllerBean;
import com.tuya.smart.android.ble.api.BleControllerUpdateBean;
import com.tuya.smart.android.ble.api.BleWiFiDeviceBean;
import com.tuya.smart.android.ble.api.OnBleActivatorListener;
import com.tuya.smart.android.ble.api.OnBleConnectListener;
import com.tuya.smart.android.ble.api.OnBleMultiModeDevStatusListener;
import com.tuya.smart.android.ble.api.OnBleRevChannelListener;
import com.tuya.smart.android.ble.api.OnBleSendChannelListener;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.mqtt.ITuyaMqttRetainChannelListener;
import com.tuya.smart.android.mqtt.MqttMessageBean;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.bean.ActiveDmDeviceBean;
import com.tuya.smart.home.sdk.bean.EnvBean;
import com.tuya.smart.interior.api.ITuyaBlePlugin;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.sdk.api.IMultiModeActivator;
import com.tuya.smart.sdk.api.IMultiModeActivatorListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.MultiModeActivatorBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class MultiModeActivatorImpl implements IMultiModeActivator {

    public static final String TAG = "activator_MultiModeActivatorService";

    /**
     * Special failure code in `preConnect2`: when it arrives before any BLE status report
     * (`bleReady` still false), a plain `justPreConnect` is started instead of failing the run.
     */
    public final static int CONNECT_BUSY_CODE = 205224;

    /**
     * Key for this instance's handler and for every posted or cancelled event. It is built from
     * `hashCode`, so separate instances normally use separate keys.
     */
    public final String activatorKey;
    /**
     * Claimed with `compareAndSet` by each start method, so a second start during a run is refused
     * with 207006. Only `releaseActivator` clears it. Most steps return early when it is false,
     * which drops callbacks that arrive after the run ended.
     */
    public final AtomicBoolean activating;
    /**
     * Written from the BLE status callback and read in the pre-connect failure callback, hence
     * volatile. Only the constructor sets it to false, so after the first status report it stays
     * true for the life of the instance.
     */
    public volatile boolean bleReady;

    /**
     * Holds the caller's bean by reference. `setActivatorBean` and `startWifiEnable` write `pwd`
     * and `uuid` into it, so the caller sees those changes.
     */
    public MultiModeActivatorBean activatorBean;

    /**
     * Set by `startActivator`, `startBleActivator` and `startWifiEnable`, and nulled by
     * `releaseActivator`. Results go to whichever of this and `callback` is non-null.
     */
    public IMultiModeActivatorListener listener;

    /**
     * Set only by `changeZigBeeSubToOldModel`; success and failure also report here, with the
     * error code turned into a string.
     */
    public IResultCallback callback;


    public final BusinessApi businessApi;
    /**
     * Created on event 1006 and stopped with `requestStop` during release, then dropped.
     */
    public PollingGetDeviceTask pollingTask;
    /**
     * Both plugins are looked up once. Several entry points check them for null and fail with
     * 207001 or 207010, so a missing plugin ends a run instead of starting it.
     */
    public final ITuyaBlePlugin blePlugin;
    public final ITuyaDevicePlugin devicePlugin;

    /**
     * Per-run scratch state. `token` receives a String from event 1012. `data` receives the
     * pre-connect map value under "ZIG_BEE_MAC". `ready` and `state` are copied from the BLE
     * reply, and `devId` is set in `sendActivatedInfo`. All of it is reset on release.
     */
    public final ActivatorState session;

    public MultiModeActivatorImpl() {
        bleReady = false;
        // Example: a hash code of 12345 gives the key "12345multi-mode-activator".
        activatorKey = this.hashCode() + "multi-mode-activator";
        activating = new AtomicBoolean(false);

        businessApi = new BusinessApi();
        session = new ActivatorState();

        blePlugin = PluginManager.service(ITuyaBlePlugin.class);
        devicePlugin = PluginManager.service(ITuyaDevicePlugin.class);
    }

    /**
     * Central step dispatcher. Async results are posted here as coded events under `activatorKey`,
     * and each code maps to exactly one step method. Delayed events 1003, 1004 and 1010 act as
     * timers, and `releaseActivator` cancels them.
     */
    public final HandlerManager.EventHandler busListener = new HandlerManager.EventHandler() {
        @Override
        public void onEvent(HandlerManager.Event msgBody) {
            L.d(TAG, "busListener msgBody.type:" + msgBody.code);
            switch (msgBody.code) {
                case 1001:
                    failActivator(207008, ErrorMessages.getMessage(207008));
                    break;
                case 1002:
                    // `handleDeviceBean` has no `activating` check of its own;
                    // `onActivatorSuccess` drops the result if the run has already ended.
                    handleDeviceBean(msgBody.value);
                    break;
                case 1003:
                    // phase-1 timeout
                    checkOfflineDevExist();
                    break;
                case 1004:
                    // overall activation timeout
                    failActivator(207007, ErrorMessages.getMessage(207007));
                    break;
                case 1005:
                    dispatchDeviceActivation();
                    break;
                case 1006:
                    startPollingGetDevice();
                    break;
                case 1007:
                    activeDmDevice(msgBody.value);
                    break;
                case 1008:
                    sendActivatedInfo(msgBody.value);
                    break;
                case 1009:
                    loadDeviceById(msgBody.value);
                    break;
                case 1010:
                    // wifi enable timeout
                    waitWifiEnableState(true);
                    break;
                case 1011:
                    sendWifiEnableInfo(msgBody.value);
                    break;
                case 1012:
                    // The value is stored only during a run and only if it is a String. When the
                    // phase-1 timer fires, `checkOfflineDevExist` uses it to choose between
                    // loading the device by id and reading activation data over BLE.
                    if(activating.get() && msgBody.value instanceof String) {
                        session.token = msgBody.value.toString();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Registered in `sendActivateInfoByBle`. Any report sets `bleReady`, including types 0 and 9.
     * Any other type cancels the pending phase-1 event 1003, so `checkOfflineDevExist` no longer
     * runs, and starts reading activation data over BLE at once.
     */
    public final OnBleMultiModeDevStatusListener bleStatusListener = new OnBleMultiModeDevStatusListener() {
        @Override
        public void onActivatorStatusChanged(int type) {
            bleReady = true;

            L.d(TAG, "onActivatorStatusChanged type:" + type);
            if (type != 0 && type != 9) {
                HandlerManager.getInstance().cancelEvent(activatorKey, new HandlerManager.Event(1003));
                activateByBle();
            }
        }
    };

    /**
     * Registered in `sendWifiEnableInfo`, and it only ever reports failures. Types 0 and 9 are
     * ignored. Type n from 1 to 8 maps to code 207015+n; for example, type 3 gives 207018. Any
     * other type gives 207013. All of these keep the BLE link open.
     */
    public final OnBleMultiModeDevStatusListener wifiEnableStatusListener = new OnBleMultiModeDevStatusListener() {
        @Override
        public void onActivatorStatusChanged(int type) {
            L.d(TAG, "wifi enable onActivatorStatusChanged type:" + type);
            if (type == 0 || type == 9) {
                return;
            }

            switch (type) {
                case 1:
                    reportFailureNoDisconnect(207016, ErrorMessages.getMessage(207016));
                    break;
                case 2:
                    reportFailureNoDisconnect(207017, ErrorMessages.getMessage(207017));
                    break;
                case 3:
                    reportFailureNoDisconnect(207018, ErrorMessages.getMessage(207018));
                    break;
                case 4:
                    reportFailureNoDisconnect(207019, ErrorMessages.getMessage(207019));
                    break;
                case 5:
                    reportFailureNoDisconnect(207020, ErrorMessages.getMessage(207020));
                    break;
                case 6:
                    reportFailureNoDisconnect(207021, ErrorMessages.getMessage(207021));
                    break;
                case 7:
                    reportFailureNoDisconnect(207022, ErrorMessages.getMessage(207022));
                    break;
                case 8:
                    reportFailureNoDisconnect(207023, ErrorMessages.getMessage(207023));
                    break;
                default:
                    reportFailureNoDisconnect(207013, ErrorMessages.getMessage(207013));
                    break;
            }
        }
    };

    /**
     * Registered only by the zigbee gateway flow. Protocol 65 messages count only when they come
     * from the gateway `devId`. Protocol 33 messages from any source go to `handleSubDevAdd`,
     * which matches the sub-device against `session.data`. Messages outside a run are ignored.
     */
    public final ITuyaMqttRetainChannelListener mqttActivatorListener = new ITuyaMqttRetainChannelListener() {
        @Override
        public void onMessageReceived(MqttMessageBean messageBean) {
            if (!activating.get()) {
                return;
            }

            if (messageBean.getProtocol() == 65 && activatorBean.devId.equals(messageBean.getDataId())) {
                handleZigbeeMqttReply(messageBean);
            } else if (messageBean.getProtocol() == 33) {
                handleSubDevAdd(messageBean);
            }
        }
    };

    /**
     * Registered by `startWifiEnable`. A protocol 1 message from the target device re-reads the
     * cached device to check its state; other protocols and other devices are ignored.
     */
    public final ITuyaMqttRetainChannelListener mqttWifiListener = new ITuyaMqttRetainChannelListener() {
        @Override
        public void onMessageReceived(MqttMessageBean messageBean) {
            if (!activating.get()) {
                return;
            }

            if (messageBean.getProtocol() == 1 && activatorBean.devId.equals(messageBean.getDataId())) {
                waitWifiEnableState(false);
            }
        }
    };

    @Override
    public void changeZigBeeSubToOldModel(MultiModeActivatorBean bean, IResultCallback callback) {
        L.d(TAG, "changeZigBeeSubToOldModel uuid:" + (bean == null ? null : bean.uuid));

        // A refused call reports through the given callback only and leaves the running session
        // untouched. The code is passed as the string "207006".
        if (!activating.compareAndSet(false, true)) {
            L.d(TAG, "changeZigBeeSubToOldModel doing");
            if (callback != null) {
                callback.onError("207006", ErrorMessages.getMessage(207006));
            }
            return;
        }

        this.callback = callback;
        setActivatorBean(bean);
        // The handler is registered before any check. Every failing check goes through
        // `releaseActivator`, which unregisters it and clears `activating`, so the instance can be
        // started again.
        HandlerManager.getInstance().registerHandler(activatorKey, busListener);

        // param check.
        if (!isSupportedDeviceType(bean.deviceType)) {
            failActivator(207005, ErrorMessages.getMessage(207005));
            return;
        }

        if (StringUtils2.isEmpty(bean.uuid)) {
            L.d(TAG, "[checkParam] 'uuid' cannot be empty.");
            failActivator(207003, ErrorMessages.getEmptyParamMessage("uuid"));
            return;
        }

        if (StringUtils2.isEmpty(bean.address)) {
            L.d(TAG, "[checkParam] 'address' cannot be empty.");
            failActivator(207003, ErrorMessages.getEmptyParamMessage("address"));
            return;
        }

        if (bean.timeout <= 0) {
            L.d(TAG, "[checkParam] invalid 'timeout'.");
            failActivator(207004, ErrorMessages.getMessage(207004));
            return;
        }

        // start activate
        HandlerManager.getInstance().postEventDelayed(activatorKey, new HandlerManager.Event(1004), bean.timeout);

        // `blePreConnect` returns without calling this listener if the run already ended; the same
        // holds for every later step that checks `activating`.
        blePreConnect(new OnBleConnectListener() {
            @Override
            public void onFailure(int code, String msg, Object data) {
                L.d(TAG, "changeZigBeeSubToOldModel blePreConnect onFailure code:" + code + ", msg:" + msg);
                failActivator(code, msg);
            }

            @Override
            public void onSuccess(Map<String, Object> map) {
                blePlugin.getTuyaBleController().sendChannel(activatorBean.uuid, 1005
                        , null, new OnBleSendChannelListener() {
                            @Override
                            public void onFailure(int code, String msg) {
                                L.d(TAG, "sendZigBeeOldActivate onFailure code:" + code + ", msg:" + msg);
                                failActivator(code, msg);
                            }

                            @Override
                            public void onSuccess() {
                                L.d(TAG, "sendZigBeeOldActivate onSuccess");
                                onActivatorSuccess(null, true);
                            }
                        });
            }
        });
    }

    @Override
    public void startActivator(MultiModeActivatorBean bean, IMultiModeActivatorListener listener) {
        L.d(TAG, "startActivator uuid:" + (bean == null ? null : bean.uuid));

        if (!activating.compareAndSet(false, true)) {
            L.d(TAG, "startActivator activating");
            if (listener != null) {
                listener.onFailure(207006, ErrorMessages.getMessage(207006), null);
            }
            return;
        }

        setActivatorBean(bean);
        this.listener = listener;
        HandlerManager.getInstance().registerHandler(activatorKey, busListener);

        if (!isSupportedDeviceType(bean.deviceType)) {
            failActivator(207005, ErrorMessages.getMessage(207005));
            return;
        }

        // The cases cover exactly the five types that `isSupportedDeviceType` accepts, so every
        // type reaching this switch starts a flow.
        switch (bean.deviceType) {
            case 101:
            case 301:
                startWifiBleActivator(bean, listener);
                break;
            case 304:
            case 404:
                startWifiBlePlusActivator(bean);
                break;
            case 403:
                startZigbeeGatewayActivator(bean);
                break;
        }
    }

    @Override
    public void startBleActivator(MultiModeActivatorBean bean, IMultiModeActivatorListener listener) {
        L.d(TAG, "startBleActivator uuid:" + (bean == null ? null : bean.uuid));

        if (!activating.compareAndSet(false, true)) {
            L.d(TAG, "startBleActivator activating");
            if (listener != null) {
                listener.onFailure(207006, ErrorMessages.getMessage(207006), null);
            }
            return;
        }

        setActivatorBean(bean);
        this.listener = listener;
        HandlerManager.getInstance().registerHandler(activatorKey, busListener);

        if (bean.deviceType != 304 && bean.deviceType != 404) {
            failActivator(207005, ErrorMessages.getMessage(207005));
            return;
        }

        // param check.
        if (bean.homeId <= 0) {
            L.d(TAG, "[checkParam] invalid 'homeId'.");
            failActivator(207002, ErrorMessages.getMessage(207002));
            return;
        }

        if (StringUtils2.isEmpty(bean.token)) {
            L.d(TAG, "[startBleActivator] invalid 'token'.");
            failActivator(207003, ErrorMessages.getEmptyParamMessage("token"));
            return;
        }

        if (StringUtils2.isEmpty(bean.uuid)) {
            L.d(TAG, "[startBleActivator] 'uuid' cannot be empty.");
            failActivator(207003, ErrorMessages.getEmptyParamMessage("uuid"));
            return;
        }

        if (StringUtils2.isEmpty(bean.address)) {
            L.d(TAG, "[startBleActivator] 'address' cannot be empty.");
            failActivator(207003, ErrorMessages.getEmptyParamMessage("address"));
            return;
        }

        if (bean.timeout <= 0) {
            L.d(TAG, "[startBleActivator] invalid 'timeout'.");
            failActivator(207004, ErrorMessages.getMessage(207004));
            return;
        }

        if (blePlugin == null) {
            L.d(TAG, "[wifiBlePlusActivator] tuyaBlePlugin is null.");
            failActivator(207001, ErrorMessages.getMessage(207001));
            return;
        }

        HandlerManager.getInstance().postEventDelayed(activatorKey, new HandlerManager.Event(1004), bean.timeout);

        preConnect2(true);
    }

    @Override
    public void startWifiEnable(MultiModeActivatorBean bean, IMultiModeActivatorListener listener) {
        L.d(TAG, "startWifiEnable devId:" + (bean == null ? null : bean.devId));

        if (!activating.compareAndSet(false, true)) {
            L.d(TAG, "startWifiEnable doing");
            if (listener != null) {
                listener.onFailure(207006, ErrorMessages.getMessage(207006), null);
            }
            return;
        }

        setActivatorBean(bean);
        HandlerManager.getInstance().registerHandler(activatorKey, busListener);
        this.listener = listener;

        if (StringUtils2.isEmpty(bean.ssid)) {
            L.d(TAG, "[startWifiEnable] 'ssid' cannot be empty.");
            reportFailureNoDisconnect(207003, ErrorMessages.getEmptyParamMessage("ssid"));
            return;
        }

        if (StringUtils2.isEmpty(bean.devId)) {
            L.d(TAG, "[startWifiEnable] 'devId' cannot be empty.");
            reportFailureNoDisconnect(207003, ErrorMessages.getEmptyParamMessage("devId"));
            return;
        }

        if (blePlugin == null) {
            L.d(TAG, "[startWifiEnable] tuyaBlePlugin is null.");
            reportFailureNoDisconnect(207001, ErrorMessages.getMessage(207001));
            return;
        }

        if(devicePlugin == null) {
            L.d(TAG, "[startWifiEnable] devicePlugin is null.");
            reportFailureNoDisconnect(207001, ErrorMessages.getMessage(207001));
            return;
        }

        if (bean.timeout <= 0) {
            L.d(TAG, "[startWifiEnable] invalid 'timeout'.");
            reportFailureNoDisconnect(207004, ErrorMessages.getMessage(207004));
            return;
        }

        // The BLE `uuid` is taken from the cached device and written into the bean. Later BLE
        // calls and `releaseActivator` use it.
        activatorBean.uuid = devicePlugin.newTuyaDeviceDataCacheManager().getDev(bean.devId).uuid;

        // Unlike the other flows, the timer event 1010 does not fail outright. It runs
        // `waitWifiEnableState(true)`, which still succeeds if the device already reports state 2.
        HandlerManager.getInstance().postEventDelayed(activatorKey, new HandlerManager.Event(1010), bean.timeout);

        // Registered before settings are sent, so a device reply arriving right after the BLE send
        // is seen.
        devicePlugin.getMqttChannelInstance().registerMqttRetainChannelListener(mqttWifiListener);

        getEnvInfo();
    }

    @Override
    public void stopActivator(String uuid) {
        if(StringUtils2.isEmpty(uuid)) {
            L.e(TAG, "[stopActivator] uuid is empty.");
            return;
        }

        if (blePlugin == null) {
            L.e(TAG, "[stopActivator] tuyaBlePlugin is null.");
            return;
        }

        blePlugin.getTuyaBleController().stopActivator(uuid);
        releaseActivator(uuid, false);
    }

    // region 流程步骤

    private void sendActivateInfoByBle() {
        if (!activating.get()) {
            return;
        }

        L.d(TAG, "sendActivateInfoByBle");
        // 1、注册一个状态接口进行状态回调
        blePlugin.getTuyaBleController().registerMultiModeDevStatusListener(activatorBean.uuid, bleStatusListener);
        // 2、通过自定指令发送token、ssid、pwd和mac到设备

        Map<String, Object> payload = new HashMap<>();
        payload.put("token", activatorBean.token);
        payload.put("ssid", activatorBean.ssid);
        payload.put("pwd", activatorBean.pwd);
        payload.put("mac", activatorBean.mac);
        blePlugin.getTuyaBleController().sendChannel(activatorBean.uuid, 1001, payload,
                new OnBleSendChannelListener() {
                    @Override
                    public void onFailure(int code, String msg) {
                        L.d(TAG, "sendChannel onFailure code:" + code + ", msg:" + msg);
                        failActivator(code, msg);
                    }

                    @Override
                    public void onSuccess() {
                        L.d(TAG, "sendChannel onSuccess");
                        HandlerManager.getInstance().postEvent(activatorKey, new HandlerManager.Event(1006));
                    }
                });
    }

    /**
     * request whitelist
     */
    private void sendZigbeeJoinWhitelist() {
        if (!activating.get()) {
            return;
        }

        if (session.data == null || StringUtils2.isEmpty(session.data.toString())) {
            failActivator(207014, ErrorMessages.getMessage(207014));
            return;
        }

        HashMap<String, Object> dps = new HashMap<>();
        dps.put("reqType", "zigbee_join_whitelist");
        // `cids` is a one-element array holding the pre-connect MAC as a string.
        dps.put("cids", new String[]{session.data.toString()});
        dps.put("timeout", 30);
        devicePlugin.getMqttChannelInstance().sendDeviceMqttMessage(activatorBean.devId, dps, 64,
                new IResultCallback() {
                    @Override
                    public void onError(String code, String error) {
                        L.d(TAG, "mqtt send onError protocol:64, reqType:zigbee_join_whitelist, code:" + code + ", error:" + error);

                        // The MQTT error code string is passed as the failure message under
                        // 207011.
                        failActivator(207011, code);
                    }

                    @Override
                    public void onSuccess() {
                        L.d(TAG, "mqtt send onSuccess protocol:64, reqType:zigbee_join_whitelist");
                    }
                });
    }

    /**
     * The task receives the session token and `activatorKey`. `releaseActivator` stops it through
     * `requestStop`.
     */
    private void startPollingGetDevice() {
        if (!activating.get()) {
            return;
        }

        L.d(TAG, "startPollingGetDevice");

        pollingTask = new PollingGetDeviceTask(activatorBean.token, activatorKey);
        pollingTask.start();
    }

    /**
     * Arms two timers. Example: with timeout 100 and phase1Timeout 40, event 1003 fires at 40 and
     * runs `checkOfflineDevExist`, unless a BLE status report cancels it first; event 1004 fails
     * the run at 100. `preConnect2(false)` leads to event 1005 and then to sending the settings.
     */
    private void startWifiBlePlusActivator(MultiModeActivatorBean bean) {
        // `checkActivatorParams` has already failed and released the run when it returns true.
        if (checkActivatorParams(bean)) {
            return;
        }

        if (bean.phase1Timeout <= 0) {
            L.d(TAG, "[wifiBlePlusActivator] invalid 'phase1Timeout'.");
            failActivator(207004, ErrorMessages.getMessage(207004));
            return;
        }

        if (blePlugin == null) {
            L.d(TAG, "[wifiBlePlusActivator] tuyaBlePlugin is null.");
            failActivator(207001, ErrorMessages.getMessage(207001));
            return;
        }

        HandlerManager.getInstance().postEventDelayed(activatorKey, new HandlerManager.Event(1004), bean.timeout);
        HandlerManager.getInstance().postEventDelayed(activatorKey, new HandlerManager.Event(1003), bean.phase1Timeout);

        preConnect2(false);
    }

    /**
     * Needs `homeId`, `uuid`, `address`, `devId` and a positive timeout, but no token or ssid. The
     * gateway must also report a sub-device enable status of 2. The MQTT listener is registered
     * before the BLE connect, so gateway replies to the later whitelist request are not missed.
     */
    private void startZigbeeGatewayActivator(MultiModeActivatorBean bean) {
        if (bean.homeId <= 0) {
            L.d(TAG, "[checkParam] invalid 'homeId'.");
            failActivator(207002, ErrorMessages.getMessage(207002));
            return;
        }

        if (StringUtils2.isEmpty(bean.uuid)) {
            L.d(TAG, "[checkParam] 'uuid' cannot be empty.");
            failActivator(207003, ErrorMessages.getEmptyParamMessage("uuid"));
            return;
        }

        if (StringUtils2.isEmpty(bean.address)) {
            L.d(TAG, "[checkParam] 'address' cannot be empty.");
            failActivator(207003, ErrorMessages.getEmptyParamMessage("address"));
            return;
        }

        if (StringUtils2.isEmpty(bean.devId)) {
            L.d(TAG, "[checkParam] 'devId' cannot be empty.");
            failActivator(207003, ErrorMessages.getEmptyParamMessage("devId"));
            return;
        }

        if (bean.timeout <= 0) {
            L.d(TAG, "[checkParam] invalid 'timeout'.");
            failActivator(207004, ErrorMessages.getMessage(207004));
            return;
        }

        if (!isZigbeeSubEnabled(bean.devId)) {
            L.d(TAG, "[checkParam] zigbee gateway not support");
            failActivator(207024, ErrorMessages.getMessage(207024));
            return;
        }

        // Step 1: Start activation timeout counter
        HandlerManager.getInstance().postEventDelayed(activatorKey, new HandlerManager.Event(1004), bean.timeout);

        // Step 2: Register MQTT listener for device events
        devicePlugin.getMqttChannelInstance().registerMqttRetainChannelListener(mqttActivatorListener);

        // Step 3: Establish BLE pre-connection
        preConnect2(false);
    }

    /**
     * Runs on event 1005 after a successful pre-connect. Types other than 304, 404 and 403 do
     * nothing here.
     */
    private void dispatchDeviceActivation() {
        switch (activatorBean.deviceType) {
            case 304:
            case 404:
                sendActivateInfoByBle();
                break;
            case 403:
                sendZigbeeJoinWhitelist();
                break;
        }
    }

    /**
     * Reports failure and releases without disconnecting BLE. The Wi-Fi enable flow uses this
     * throughout.
     */
    private void reportFailureNoDisconnect(int code, String msg) {
        onActivatorFailure(code, msg, null, false);
    }


    /**
     * Runs when the phase-1 timer fires before any BLE status report cancels it. `session.token`
     * is only set by event 1012, so when that event never arrived the flow falls back to reading
     * activation data over BLE.
     */
    private void checkOfflineDevExist() {
        if (!activating.get()) {
            return;
        }

        L.d(TAG, "checkOfflineDevExist");
        // No device id received yet: activate over BLE
        if (StringUtils2.isEmpty(session.token)) {
            activateByBle();
            return;
        }

        // Device id already known: load the device by it
        loadDeviceById(session.token);
    }


    /**
     * Hands the whole run to the BLE controller, with the timeout passed in its parameters and no
     * timers posted here. Its callbacks notify the listener passed in directly, without checking
     * `activating`, and then release without disconnect.
     */
    private void startWifiBleActivator(MultiModeActivatorBean activatorBean, final IMultiModeActivatorListener activatorListener) {
        if (checkActivatorParams(activatorBean)) {
            return;
        }

        if (blePlugin == null) {
            L.d(TAG, "[wifiBleActivator] tuyaBlePlugin is null.");
            failActivator(207001, ErrorMessages.getMessage(207001));
            return;
        }

        final BleControllerBean params = new BleControllerBean();
        params.uuid = activatorBean.uuid;
        params.address = activatorBean.address;
        params.deviceType = activatorBean.deviceType;
        params.timeout = activatorBean.timeout;
        params.ssid = activatorBean.ssid;
        // `setActivatorBean` has already replaced a null `pwd`; this keeps the parameter non-null
        // as well.
        params.pwd = activatorBean.pwd == null ? "" : activatorBean.pwd;
        params.mac = activatorBean.mac;
        params.token = activatorBean.token;
        params.homeId = activatorBean.homeId;
        params.onBleActivatorListener = new OnBleActivatorListener() {
            @Override
            public void onConfigSuccess(DeviceBean deviceBean) {
                if (activatorListener != null) {
                    activatorListener.onSuccess(deviceBean);
                }
                releaseActivator(params.uuid, false);
            }

            @Override
            public void onError(int code, String msg, Object data) {
                if (activatorListener != null) {
                    activatorListener.onFailure(code, msg, data);
                }
                releaseActivator(params.uuid, false);
            }
        };
        blePlugin.getTuyaBleController().activator(params);
    }

    /**
     * Event 1002. Any value that is not a `DeviceBean` is ignored, and the run continues. A device
     * first updates the BLE controller's record and then completes without disconnecting.
     */
    private void handleDeviceBean(Object o) {
        if (!(o instanceof DeviceBean)) {
            return;
        }

        DeviceBean deviceBean = (DeviceBean) o;
        updateBleControllerBean(deviceBean);
        completeActivation(deviceBean);
    }

    /**
     * Event 1007 with the data read by `activateByBle`. It builds the cloud registration request
     * from that data. `needSchema` and `packetMaxSize` are kept in `session` for
     * `sendActivatedInfo`. A "WIFI_ACTIVE" result loads the device directly; any other result is
     * posted as 1008 to be sent back over BLE.
     */
    private void activeDmDevice(Object data) {
        if (!activating.get()) {
            return;
        }

        if (!(data instanceof BleWiFiDeviceBean)) {
            failActivator(207009, ErrorMessages.getMessage(207009));
            return;
        }

        final BleWiFiDeviceBean wiFiDeviceBean = (BleWiFiDeviceBean) data;
        session.ready = wiFiDeviceBean.needSchema;
        session.state = wiFiDeviceBean.packetMaxSize;

        Map<String, Object> params = new HashMap<>();
        params.put("uuid", activatorBean.uuid);
        // A null or empty device id becomes "" in the request.
        params.put("devId", StringUtils2.isEmpty(wiFiDeviceBean.devId) ? "" : wiFiDeviceBean.devId);
        params.put("encryptedAuthKey", wiFiDeviceBean.encryptedAuthKey);
        params.put("productKey", wiFiDeviceBean.productKey);
        params.put("softVer", wiFiDeviceBean.softVer);
        params.put("protocolVer", wiFiDeviceBean.protocolVer);
        params.put("baselineVer", wiFiDeviceBean.baselineVer);
        params.put("cadVer", wiFiDeviceBean.cadVer);
        params.put("cdVer", wiFiDeviceBean.cdVer);
        // Tokens of 10 or more characters send characters 2 to 9. For example, "abcdefghijkl"
        // sends "cdefghij". Shorter tokens are sent whole.
        params.put("token", activatorBean.token.length() >= 10 ? activatorBean.token.substring(2, 10) : activatorBean.token);
        params.put("firmwareKey", wiFiDeviceBean.productKeyStr);
        params.put("devAttribute", wiFiDeviceBean.devAttribute);

        HashMap<String, Object> option = new HashMap<>();
        option.put("isFK", wiFiDeviceBean.optionsIsFK);
        option.put("otaChannel", wiFiDeviceBean.optionsOtaChannel);
        option.put("udf", wiFiDeviceBean.optionsUdf);
        // `options` and `modules` go out as JSON strings, not nested objects.
        params.put("options", JSON.toJSONString(option));

        List<HashMap> modules = new ArrayList<>();
        HashMap<String, Object> module1 = new HashMap<>();
        module1.put("softVer", wiFiDeviceBean.modulesSoftVer);
        module1.put("otaChannel", wiFiDeviceBean.modulesOtaChannel);
        module1.put("online", wiFiDeviceBean.modulesOnline);
        modules.add(module1);
        params.put("modules", JSONArray.toJSONString(modules));

        businessApi.activeDmDevice(params, new Business.ResultListener<ActiveDmDeviceBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ActiveDmDeviceBean bizResult, String apiName) {
                L.d(TAG, "activeDmDevice onFailure errorCode:" + bizResponse.getErrorCode() + ", errorMsg:" + bizResponse.getErrorMsg());
                // The server error code string becomes the message under 207012.
                failActivator(207012, bizResponse.getErrorCode());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ActiveDmDeviceBean bizResult, String apiName) {
                L.d(TAG, "activeDmDevice onSuccess");
                if ("WIFI_ACTIVE".equals(bizResult.getResultCode())) {
                    loadDeviceById(bizResult.getDevId());
                } else {
                    HandlerManager.getInstance().postEvent(activatorKey, new HandlerManager.Event(1008, bizResult));
                }
            }
        });
    }

    /**
     * Event 1008 with the registration result. It sends the device's keys and time settings back
     * over BLE on channel 1003, and includes the schema only when the BLE reply asked for it.
     * `packetMaxSize` is echoed from that reply. Success posts 1009 to load the device by id.
     */
    private void sendActivatedInfo(final Object data) {
        if (!activating.get()) {
            return;
        }

        if (!(data instanceof ActiveDmDeviceBean)) {
            failActivator(207009, ErrorMessages.getMessage(207009));
            return;
        }


        final ActiveDmDeviceBean dmBean = (ActiveDmDeviceBean) data;
        // The local key is kept in `session.devId`; release resets it.
        session.devId = dmBean.getLocalKey();

        Map<String, Object> params = new HashMap<>();
        if (session.ready) {
            params.put("schema", dmBean.getSchema());
            params.put("schemaId", dmBean.getSchemaId());
        }
        params.put("devId", dmBean.getDevId());
        params.put("capability", dmBean.getCapability());
        params.put("resetFactory", dmBean.getResetFactory());
        params.put("secKey", dmBean.getSecKey());
        params.put("stdTimeZone", dmBean.getStdTimeZone());
        params.put("timeZone", dmBean.getTimeZone());
        params.put("dstIntervals", dmBean.getDstIntervals());
        params.put("localKey", dmBean.getLocalKey());
        params.put("packetMaxSize", session.state);

        blePlugin.getTuyaBleController().sendChannel(activatorBean.uuid, 1003,
                params, new OnBleSendChannelListener() {
                    @Override
                    public void onFailure(int code, String msg) {
                        L.d(TAG, "sendActivatedInfo onFailure code:" + code + ", msg:" + msg);
                        // On a failed BLE send, the device just registered is removed before the
                        // run fails with the BLE code.
                        removeDevice2(dmBean.getDevId(), code, msg);
                    }

                    @Override
                    public void onSuccess() {
                        L.d(TAG, "sendActivatedInfo onSuccess");
                        HandlerManager.getInstance().postEvent(activatorKey, new HandlerManager.Event(1009, dmBean.getDevId()));
                    }
                });
    }

    /**
     * Fallback for a busy pre-connect that came before any status report. Its outcome is only
     * logged: it posts no event and does not fail the run, so the armed timers stay in force.
     */
    private void justPreConnect() {
        BleControllerBean bleControllerBean = new BleControllerBean();
        bleControllerBean.deviceType = activatorBean.deviceType;
        bleControllerBean.homeId = activatorBean.homeId;
        bleControllerBean.uuid = activatorBean.uuid;
        bleControllerBean.address = activatorBean.address;
        bleControllerBean.onBleConnectListener = new OnBleConnectListener() {
            @Override
            public void onFailure(int code, String msg, Object data) {
                L.d(TAG, "justPreConnect onFailure code" + code + ", msg:" + msg);
            }

            @Override
            public void onSuccess(Map<String, Object> map) {
                L.d(TAG, "justPreConnect onSuccess");
            }
        };
        blePlugin.getTuyaBleController().preConnect(bleControllerBean);
    }

    /**
     * The environment result is posted as 1011. There is no `activating` check here, but
     * `sendWifiEnableInfo` has one.
     */
    private void getEnvInfo() {
        businessApi.getEnv(new Business.ResultListener<EnvBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, EnvBean bizResult, String apiName) {
                L.d(TAG, "startWifiEnable getEnv onFailure errorCode:" + bizResponse.getErrorCode() + ", errorMsg:" + bizResponse.getErrorMsg());
                // The server error code string becomes the message under 207012.
                reportFailureNoDisconnect(207012, bizResponse.getErrorCode());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, EnvBean bizResult, String apiName) {
                L.d(TAG, "startWifiEnable getEnv onSuccess");
                HandlerManager.getInstance().postEvent(activatorKey, new HandlerManager.Event(1011, bizResult));
            }
        });
    }

    /**
     * Shared pre-connect step. With `bleOnly` set, a connect goes straight to reading activation
     * data. Otherwise the "ZIG_BEE_MAC" value is stored and event 1005 dispatches by device type.
     * Any failure other than a busy code before the first status report ends the run and passes
     * along the failure data.
     */
    private void preConnect2(final boolean bleOnly) {
        blePreConnect(new OnBleConnectListener() {
            @Override
            public void onFailure(int code, String msg, Object data) {
                L.d(TAG, "preConnect onFailure code:" + code + ", msg:" + msg);
                if (code == CONNECT_BUSY_CODE && !bleReady) {
                    justPreConnect();
                } else {
                    failActivatorWithData(code, msg, data);
                }
            }

            @Override
            public void onSuccess(Map<String, Object> map) {
                L.d(TAG, "preConnect onSuccess");
                if (bleOnly) {
                    activateByBle();
                    return;
                }

                // May be absent for non-zigbee devices; only `sendZigbeeJoinWhitelist` and
                // `handleSubDevAdd` read it.
                session.data = map.get("ZIG_BEE_MAC");
                HandlerManager.getInstance().postEvent(activatorKey, new HandlerManager.Event(1005));
            }
        });
    }

    private void completeActivation(DeviceBean deviceBean) {
        onActivatorSuccess(deviceBean, false);
    }

    /**
     * Event 1011. It sends ssid, pwd, the environment value and the network region on channel
     * 1002. A successful send only logs. Failures come through `wifiEnableStatusListener`;
     * completion comes through `mqttWifiListener` or the 1010 timer.
     */
    private void sendWifiEnableInfo(final Object data) {
        if (!activating.get()) {
            return;
        }

        if (!(data instanceof EnvBean)) {
            reportFailureNoDisconnect(207009, ErrorMessages.getMessage(207009));
            return;
        }

        // 1、注册一个状态接口进行状态回调
        blePlugin.getTuyaBleController().registerMultiModeDevStatusListener(activatorBean.uuid, wifiEnableStatusListener);
        // 2、通过自定指令发送ssid、pwd、env和region到设备
        String secket = ((EnvBean) data).getSecket();
        L.d(TAG, "sendWifiEnableInfo secket received");
        Map<String, Object> payload = new HashMap<>();
        payload.put("ssid", activatorBean.ssid);
        payload.put("pwd", activatorBean.pwd);
        payload.put("env", secket);
        payload.put("region", TuyaSmartNetWork.getRegion());
        blePlugin.getTuyaBleController().sendChannel(activatorBean.uuid, 1002, payload,
                new OnBleSendChannelListener() {
                    @Override
                    public void onFailure(int code, String msg) {
                        L.d(TAG, "sendWifiEnableInfo sendChannel onFailure code:" + code + ", msg:" + msg);
                        reportFailureNoDisconnect(code, msg);
                    }

                    @Override
                    public void onSuccess() {
                        L.d(TAG, "sendWifiEnableInfo sendChannel onSuccess");
                    }
                });
    }

    /**
     * Re-reads the target device from the cache. Only state 2 completes the run, without
     * disconnecting; any other state fails with 207007 on both paths. A lookup error fails with
     * 207007 when called from the timer, and with 207011 carrying the error code when called from
     * MQTT.
     */
    private void waitWifiEnableState(final boolean isTimeOut) {
        if (!activating.get()) {
            return;
        }

        devicePlugin.newTuyaDeviceDataCacheManager().getDevice(activatorBean.devId, new ITuyaDataCallback<DeviceBean>() {
            @Override
            public void onSuccess(DeviceBean deviceBean) {
                L.d(TAG, "mqtt listener getDevice onSuccess wifiEnableState:" + deviceBean.getWifiEnableState());
                if (deviceBean.getWifiEnableState() == 2) {
                    completeActivation(deviceBean);
                } else {
                    reportFailureNoDisconnect(207007, ErrorMessages.getMessage(207007));
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                L.d(TAG, "mqtt listener getDevice onError devId:" + activatorBean.devId + ", errorCode:" + errorCode + ", errorMessage:" + errorMessage);
                if (isTimeOut) {
                    reportFailureNoDisconnect(207007, ErrorMessages.getMessage(207007));
                } else {
                    reportFailureNoDisconnect(207011, errorCode);
                }
            }
        });
    }

    /**
     * Handles gateway replies. The outer payload must contain "data". Any whitelist reply ends the
     * run: errCode 1 gives 207026, and any other value, including a missing one, gives 207025. A
     * "zigbee_network_info" reply is forwarded to the device over BLE. Other request types are
     * logged and ignored.
     */
    private void handleZigbeeMqttReply(MqttMessageBean messageBean) {
        if (messageBean.getData() == null) {
            L.d(TAG, "mqtt data is null");
            return;
        }

        if (!messageBean.getData().containsKey("data")) {
            L.d(TAG, "reqType:" + messageBean.getData().get("reqType"));
            return;
        }

        if ("zigbee_join_whitelist".equals(messageBean.getData().getJSONObject("data").getString("reqType"))) {
            L.d(TAG, "reqType:zigbee_join_whitelist");
            Integer errCode = messageBean.getData().getJSONObject("data").getInteger("errCode");
            if (errCode != null && errCode == 1) {
                failActivator(207026, ErrorMessages.getMessage(207026));
            } else {
                failActivator(207025, ErrorMessages.getMessage(207025));
            }
            return;
        }

        if (!"zigbee_network_info".equals(messageBean.getData().getJSONObject("data").getString("reqType"))) {
            L.d(TAG, "reqType:" + messageBean.getData().get("reqType"));
            return;
        }

        // The "info" entries are copied into a plain map for the BLE channel. Any exception while
        // reading them, such as a missing "info", fails with 207015.
        try {
            JSONObject json = messageBean.getData().getJSONObject("data").getJSONObject("info");
            Map<String, Object> info = new HashMap<>();
            for (String key : json.keySet()) {
                info.put(key, json.get(key));
            }
            L.d(TAG, JSONObject.toJSONString(info));
            // A successful send only logs; the run completes when `handleSubDevAdd` sees the
            // matching sub-device.
            blePlugin.getTuyaBleController().sendChannel(activatorBean.uuid, 1004, info, new OnBleSendChannelListener() {
                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    L.d(TAG, " sendGatewayInfoByBle sendActivatedInfo onFailure code:" + errorCode + ", msg:" + errorMsg);
                    failActivator(errorCode, errorMsg);
                }

                @Override
                public void onSuccess() {
                    L.d(TAG, " sendGatewayInfoByBle sendActivatedInfo onSuccess");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            failActivator(207015, ErrorMessages.getMessage(207015));
        }
    }
    // endregion

    // region BLE操作

    private void blePreConnect(OnBleConnectListener listener) {
        if (!activating.get()) {
            return;
        }

        L.d(TAG, "blePreConnect");
        BleControllerBean params = new BleControllerBean();
        params.deviceType = activatorBean.deviceType;
        params.homeId = activatorBean.homeId;
        params.uuid = activatorBean.uuid;
        params.address = activatorBean.address;
        params.onBleConnectListener = listener;
        blePlugin.getTuyaBleController().preConnect(params);
    }

    /**
     * Reached from the status listener, from `checkOfflineDevExist` and from `preConnect2(true)`.
     * It reads channel 2001. Null data fails with 207009; any other data is posted as 1007 for
     * cloud registration.
     */
    private void activateByBle() {
        if (!activating.get()) {
            return;
        }

        L.d(TAG, "activateByBle");
        // 直接进行激活
        blePlugin.getTuyaBleController().revChannel(activatorBean.uuid, 2001,
                null, new OnBleRevChannelListener() {

                    @Override
                    public void onFailure(int code, String msg) {
                        L.d(TAG, "revChannel onFailure code:" + code + ", msg:" + msg);
                        failActivator(code, msg);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        L.d(TAG, "revChannel onSuccess");
                        if (data == null) {
                            failActivator(207009, ErrorMessages.getMessage(207009));
                            return;
                        }

                        L.d(TAG, "revChannel onSuccess o:" + JSONObject.toJSONString(data));
                        // 根据蓝牙返回的数据通过接口进行设备的激活
                        HandlerManager.getInstance().postEvent(activatorKey, new HandlerManager.Event(1007, data));
                    }
                });
    }

    /**
     * Reached from event 1009, from a "WIFI_ACTIVE" registration and from `checkOfflineDevExist`.
     * Only a String id is accepted. On success it updates the BLE record and sends the device-add
     * notice when `homeId` is 0 or more, then completes without disconnecting.
     */
    private void loadDeviceById(Object data) {
        if (!activating.get()) {
            return;
        }

        if (!(data instanceof String)) {
            failActivator(207009, ErrorMessages.getMessage(207009));
            return;
        }

        ITuyaDevicePlugin plugin = devicePlugin;
        if(plugin == null) {
            L.d(TAG, "devicePlugin is null");
            failActivator(207010, ErrorMessages.getMessage(207010));
            return;
        }

        plugin.newTuyaDeviceDataCacheManager().getDevice(data.toString(), new ITuyaDataCallback<DeviceBean>() {
            @Override
            public void onSuccess(DeviceBean deviceBean) {
                L.d(TAG, "getDevice cacheManager getDevice onSuccess");
                updateBleControllerBean(deviceBean);

                if (activatorBean.homeId >= 0) {
                    HomeDeviceStore.sendDeviceAdd(activatorBean.homeId, deviceBean.devId);
                }

                completeActivation(deviceBean);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                L.d(TAG, "getDevice cacheManager getDevice onError errorCode:" + errorCode + ", errorMessage:" + errorMessage);
                // The lookup's error message, not its code, is passed under 207011.
                failActivator(207011, errorMessage);
            }
        });
    }

    /**
     * Removes a device that registered in the cloud but did not get its keys over BLE. The run
     * fails with the original BLE code and message whether removal succeeds or not. When the
     * device plugin is missing, it fails at once.
     */
    private void removeDevice2(String devId, final int code, final String msg) {
        ITuyaDevicePlugin plugin = devicePlugin;
        if(plugin == null) {
            L.d(TAG, "devicePlugin is null");
            failActivator(code, msg);
            return;
        }

        plugin.newWiFiDeviceInstance(devId).removeDevice(new IResultCallback() {
            @Override
            public void onError(String errorCode, String error) {
                L.d(TAG, "removeDevice onError code:" + errorCode + ", error:" + error);
                failActivator(code, msg);
            }

            @Override
            public void onSuccess() {
                failActivator(code, msg);
            }
        });
    }

    /**
     * Reads "type" and the nested `devId` before anything else. Only "add" messages are handled.
     * The sub-device is fetched twice: the first fetch only logs its online state. The second
     * compares its `nodeId` with the MAC held in `session.data`. A match completes with
     * disconnect; a mismatch is ignored, so the run keeps waiting. Fetch errors fail with 207011.
     */
    private void handleSubDevAdd(final MqttMessageBean messageBean) {
        L.d(TAG, messageBean.getData().toJSONString());
        String type = messageBean.getData().getString("type");
        final String devId = messageBean.getData().getJSONObject("data").getString("devId");

        if ("add".equals(type)) {
            devicePlugin.newTuyaDeviceDataCacheManager().getSubDev(messageBean.getDataId(), devId, new ITuyaDataCallback<DeviceBean>() {
                @Override
                public void onSuccess(DeviceBean deviceBean) {
                    if(deviceBean != null) {
                        L.d(TAG, "add: " + messageBean.getDataId() + "; subDevOnline:" + deviceBean.getIsOnline());
                    }

                    devicePlugin.newTuyaDeviceDataCacheManager().getSubDev(messageBean.getDataId(), devId, new ITuyaDataCallback<DeviceBean>() {
                        @Override
                        public void onSuccess(DeviceBean deviceBean) {
                            if (session != null && session.data != null && session.data.equals(deviceBean.getNodeId())) {
                                onActivatorSuccess(deviceBean, true);
                            }
                        }

                        @Override
                        public void onError(String code, String errorMessage) {
                            failActivator(207011, code);
                        }
                    });
                }

                @Override
                public void onError(String code, String errorMessage) {
                    failActivator(207011, code);
                }
            });
        }
    }

    // endregion

    // region 辅助方法

    private void failActivator(int errorCode, String errorMsg) {
        onActivatorFailure(errorCode, errorMsg, null, true);
    }

    // 参数校验
    private boolean checkActivatorParams(MultiModeActivatorBean activatorBean) {
        if (activatorBean.homeId <= 0) {
            L.d(TAG, "[checkParam] invalid 'homeId'.");
            failActivator(207002, ErrorMessages.getMessage(207002));
            return true;
        }

        if (StringUtils2.isEmpty(activatorBean.token)) {
            L.d(TAG, "[checkParam] invalid 'token'.");
            failActivator(207003, ErrorMessages.getEmptyParamMessage("token"));
            return true;
        }

        if (StringUtils2.isEmpty(activatorBean.uuid)) {
            L.d(TAG, "[checkParam] 'uuid' cannot be empty.");
            failActivator(207003, ErrorMessages.getEmptyParamMessage("uuid"));
            return true;
        }

        if (StringUtils2.isEmpty(activatorBean.address)) {
            L.d(TAG, "[checkParam] 'address' cannot be empty.");
            failActivator(207003, ErrorMessages.getEmptyParamMessage("address"));
            return true;
        }

        if (StringUtils2.isEmpty(activatorBean.ssid)) {
            L.d(TAG, "[checkParam] 'ssid' cannot be empty.");
            failActivator(207003, ErrorMessages.getEmptyParamMessage("ssid"));
            return true;
        }

        if (activatorBean.timeout <= 0) {
            L.d(TAG, "[checkParam] invalid 'timeout'.");
            failActivator(207004, ErrorMessages.getMessage(207004));
            return true;
        }

        return false;
    }

    /**
     * Sends the device id, name and the first six characters of the local key to the BLE
     * controller under this run's uuid.
     */
    private void updateBleControllerBean(DeviceBean device) {
        BleControllerUpdateBean update = new BleControllerUpdateBean();
        update.devId = device.devId;
        update.devName = device.name;
        update.loginKey = getLocalKeyPrefix(device);

        blePlugin.getTuyaBleController().updateControllerBean(activatorBean.uuid, update);
    }

    // 激活成功回调
    public void onActivatorSuccess(DeviceBean deviceBean, boolean shouldReset) {
        if (!activating.get()) {
            return;
        }

        if (listener != null) {
            listener.onSuccess(deviceBean);
        }

        if (callback != null) {
            callback.onSuccess();
        }

        releaseActivator(activatorBean != null ? activatorBean.uuid : null, shouldReset);
    }

    // 激活失败回调
    private void failActivatorWithData(int errorCode, String errorMsg, Object data) {
        onActivatorFailure(errorCode, errorMsg, data, true);
    }

    // 激活失败处理
    public void onActivatorFailure(int errorCode, String errorMsg, Object data, boolean shouldReset) {
        if (listener != null) {
            listener.onFailure(errorCode, errorMsg, data);
        }

        if (callback != null) {
            callback.onError(errorCode + "", errorMsg);
        }

        releaseActivator(activatorBean != null ? activatorBean.uuid : null, shouldReset);
    }

    /**
     * Example: "abcdefgh" gives "abcdef", "abc" stays "abc", and a null key stays null. A null
     * device gives "".
     */
    private String getLocalKeyPrefix(DeviceBean deviceBean) {
        if(deviceBean == null) {
            return "";
        }

        String key = deviceBean.localKey;
        return key != null && key.length() >= 6 ? key.substring(0, 6) : key;
    }

    /**
     * Clears every kind of run state whichever flow is running. It cancels the three delayed
     * events, unregisters the handler, both status listeners and both MQTT listeners, and stops
     * polling. It disconnects only when asked and `uuid` is non-empty. `activating` is cleared
     * last, so a new start cannot claim the instance before cleanup finishes.
     */
    private void releaseActivator(String uuid, boolean disconnect) {
        HandlerManager.getInstance().cancelEvent(activatorKey, new HandlerManager.Event(1003));
        HandlerManager.getInstance().cancelEvent(activatorKey, new HandlerManager.Event(1004));
        HandlerManager.getInstance().cancelEvent(activatorKey, new HandlerManager.Event(1010));
        HandlerManager.getInstance().unregisterHandler(activatorKey);

        if (blePlugin != null && !StringUtils2.isEmpty(uuid)) {
            blePlugin.getTuyaBleController().unregisterMultiModeDevStatusListener(uuid, bleStatusListener);
            blePlugin.getTuyaBleController().unregisterMultiModeDevStatusListener(uuid, wifiEnableStatusListener);

            if (disconnect) {
                blePlugin.getTuyaBleController().disconnectDevice(uuid);
            }
        }

        if (devicePlugin != null) {
            devicePlugin.getMqttChannelInstance().unRegisterMqttRetainChannelListener(mqttActivatorListener);
            devicePlugin.getMqttChannelInstance().unRegisterMqttRetainChannelListener(mqttWifiListener);
        }

        if (pollingTask != null) {
            pollingTask.requestStop();
        }

        session.reset();

        listener = null;
        callback = null;
        pollingTask = null;

        activating.set(false);
    }

    /**
     * Only a cached gateway with sub-device enable status 2 qualifies; a missing bean gives false.
     */
    private boolean isZigbeeSubEnabled(String devId) {
        DeviceBean dev = devicePlugin.getDataInstance().getDeviceBean(devId);
        if(dev == null) {
            L.w(TAG, "gateway's data is null.");
            return false;
        } else {
            int status = dev.getZigBeeBleSubEnableStatus();
            return status == 2;
        }
    }

    /**
     * `bean` must be non-null because it is dereferenced here. A null `pwd` is replaced with "" in
     * the caller's bean, so payloads never carry a null password.
     */
    private void setActivatorBean(MultiModeActivatorBean bean) {
        activatorBean = bean;
        if(bean.pwd == null) {
            activatorBean.pwd = "";
        }
    }

    /**
     * Exactly five types pass. `startBleActivator` narrows this further to 304 and 404, and
     * `startActivator` dispatches all five.
     */
    private boolean isSupportedDeviceType(int deviceType) {
        return deviceType == 101
                || deviceType == 301
                || deviceType == 304
                || deviceType == 403
                || deviceType == 404;
    }

    // endregion
}
