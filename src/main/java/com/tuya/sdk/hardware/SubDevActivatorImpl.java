/*
 * Adds sub-devices through a gateway. start() looks up the gateway DeviceBean and registers this
 * object for hardware responses, MQTT messages and gateway sub-device callbacks. It then asks the
 * gateway, by cloud or locally, to accept new sub-devices for the timeout in seconds, and
 * schedules a timeout and an earlier sub-device list poll on a main-looper Handler. The gateway
 * listener reports added devices to onSubDevAdded, and the poll passes newer devices to
 * SubDevAddedNotifier. stop() removes the registrations, sends a zero-second enable and cancels
 * both scheduled messages.
 */
package com.tuya.sdk.hardware;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.config.bean.ConfigErrorRespBean;
import com.tuya.smart.android.device.utils.SandRMap;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.android.network.util.TimeStampManager;
import com.tuya.smart.home.sdk.builder.TuyaGwSubDevActivatorBuilder;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.interior.api.ITuyaMqttPlugin;
import com.tuya.smart.interior.device.IDeviceHardwareResponseListener;
import com.tuya.smart.interior.device.IDeviceMqttProtocolListener;
import com.tuya.smart.interior.device.ITuyaDeviceDataCacheManager;
import com.tuya.smart.interior.device.confusebean.MQ_201_EnableWifiSuccessBean;
import com.tuya.smart.interior.device.confusebean.Protocol_33_Bean;
import com.tuya.smart.interior.device.confusebean.SandO;
import com.tuya.smart.interior.enums.FrameTypeEnum;
import com.tuya.smart.interior.log.ITuyaLogPlugin;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ISubDevListener;
import com.tuya.smart.sdk.api.ITuyaActivator;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.ITuyaGateway;
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubDevActivatorImpl implements ITuyaActivator, ISubDevListener, IDeviceHardwareResponseListener, IDeviceMqttProtocolListener {

    private final static String LOG_TAG = "TuyaSubDevActivatorImpl";

    /**
     * 超时时间到后，按配网超时失败处理
     */
    private final static int MSG_TIMEOUT = 1;

    /**
     * 超时时间-8s时，进行轮询操作，查询最新的设备列表
     */
    private final static int MSG_POLL_SUB_DEVS = 2;

    private ITuyaDevicePlugin devicePlugin;
    private ITuyaLogPlugin logPlugin;

    private ITuyaGateway gateway;
    private DeviceBean gwDevice;

    /**
     * Server-adjusted timestamp taken in start(); the sub-device poll treats only devices whose
     * time is greater than this as newly added.
     */
    private long startTime;

    /**
     * Uuids already passed to reportConfigError, so repeated error records for one uuid trigger
     * one lookup; cleared by stop().
     */
    private final Map<String, String> handledUuids;
    /**
     * Sub-device ids already given to onActiveSuccess. The list is never cleared, so a device is
     * reported at most once per instance, even across stop() and start().
     */
    private List<String> addedDevIds = new ArrayList<>();
    private final long timeoutMillis;
    private final TuyaGwSubDevActivatorBuilder builder;
    private final ITuyaSmartActivatorListener listener;
    private final BusinessApi configApi;
    /**
     * Makes repeated start() calls and a stop() before start() return without doing anything.
     */
    private boolean started;
    /**
     * Replaced with the sigmesh type in start() when the gateway has a sigmesh config, and sent as
     * "type" in the entry, success and failure trace events.
     */
    private String configType = "wifi_config_subdevice";

    private ActivatorTrace trace;
    private ActivatorApiTrace apiTrace;
    /**
     * Rejects an empty gateway id at once. The builder's timeout fixes when both scheduled
     * messages fire. The plugins fetched here may be null and are checked before most uses.
     */
    public SubDevActivatorImpl(TuyaGwSubDevActivatorBuilder builder) {
        this.devicePlugin = PluginManager.service(ITuyaDevicePlugin.class);
        this.logPlugin = PluginManager.service(ITuyaLogPlugin.class);

        this.builder = builder;
        if (TextUtils.isEmpty(this.builder.getDevId())) {
            throw new IllegalArgumentException("deviceId is null");
        }
        listener = this.builder.getListener();
        configApi = new BusinessApi();
        handledUuids = new HashMap<>();
        timeoutMillis = builder.getTimeOut();

        trace = new ActivatorTrace(new HashMap<>(), new HashMap<>(), new HashMap<>());
        apiTrace = new ActivatorApiTrace();
    }

    @Override
    public void onDestroy() {
        stop();
    }

    /**
     * MQTT messages arrive here. An enable-wifi reply with error code 1 sends error "7" to the
     * listener, and each protocol 33 record leads to at most one config error lookup per uuid.
     */
    @Override
    public void onResult(Object o) {
        if (null == o) {
            return;
        }
        if (o instanceof MQ_201_EnableWifiSuccessBean) {
            MQ_201_EnableWifiSuccessBean bean = (MQ_201_EnableWifiSuccessBean) o;
            int errCode = bean.getErrorCode();
            if (errCode == 1) {
                if (null != listener) {
                    listener.onError("7", "");
                }
            }
        } else if (o instanceof Protocol_33_Bean) {
            Protocol_33_Bean record = (Protocol_33_Bean) o;
            String gwId = record.getGwId();
            String uuid = record.getUuid();
            String errorCode = record.getErrorCode();
            if (!handledUuids.containsKey(uuid)) {
                handledUuids.put(uuid, uuid);
                reportConfigError(gwId, uuid, errorCode);
            }

        }
    }

    @Override
    public void onResponse(String devId, int type, boolean success, byte[] data) {

    }

    /**
     * A duplicate id returns at once, before even the timeout cancel. With a listener and
     * devicePlugin, a new id is reported with its DeviceBean, and only the first device sends the
     * success trace and API trace. With either one null, only the timeout is cancelled, and the
     * list poll always stays scheduled.
     */
    @Override
    public void onSubDevAdded(String subDevId) {
        if (null != listener && devicePlugin != null) {
            if (addedDevIds.contains(subDevId)) {
                return;
            }
            addedDevIds.add(subDevId);
            listener.onActiveSuccess(devicePlugin.getDataInstance().getDeviceBean(subDevId));

            if (null != trace && !trace.isSuccessReported()) {
                trace.setSuccessReported(true);
                trace.setEndTime(System.currentTimeMillis());
                trace.getSuccessParams().put("type", configType);
                // Elapsed time is in whole seconds by integer division, e.g. 12,500 ms between
                // start and end gives "12".
                trace.getSuccessParams().put("time", (trace.getEndTime() - trace.getStartTime())/1000 + "");
                trace.getSuccessParams().put("currentTime", System.currentTimeMillis() + "");
                if (null != logPlugin) {
                    logPlugin.event("3c99d3ab3debaf41d896296b490d2a85", trace.getSuccessParams());
                }
            }

            if (null != apiTrace && !apiTrace.isSuccessReported()) {
                apiTrace.setSuccessReported(true);
                Map<String, Object> result = new HashMap<>();
                result.put("config_result", "success");
                apiTrace.traceResult(result, null);
            }
        }

        L.d(LOG_TAG, "onSubDevAdded : " + subDevId);
        timeoutHandler.removeMessages(MSG_TIMEOUT);
    }

    @Override
    public void onSubDevRemoved(String devId) {

    }

    @Override
    public void onSubDevInfoUpdate(String devId) {

    }

    @Override
    public void onSubDevDpUpdate(String nodeId, String dps) {

    }

    @Override
    public void onSubDevStatusChanged(List<String> subDevIds, List<String> succLists) {

    }

    @Override
    public void start() {
        if (started) {
            return;
        }
        started = true;

        startTime = TimeStampManager.instance().getCurrentTimeStamp();

        // If the gateway is not in the local device data, the listener gets error 1001 and nothing
        // is registered or scheduled. started stays true, so a later stop() still runs its
        // cleanup.
        gwDevice = devicePlugin.getDataInstance().getDeviceBean(builder.getDevId());
        if (gwDevice == null) {
            L.d(LOG_TAG, "gw deviceBean is null");
            if (null != listener) {
                listener.onError("1001", "deviceBean == null");
            }
        } else {
            L.d(LOG_TAG, "config start");
            if (null != devicePlugin) {
                devicePlugin.getTuyaSmartDeviceInstance().registerDeviceHardwareResponseListener(
                        FrameTypeEnum.ENABLE_WIFI.getType(), this);
                devicePlugin.getTuyaSmartDeviceInstance().registerDeviceMqttListener(MQ_201_EnableWifiSuccessBean.class, this);
                devicePlugin.getTuyaSmartDeviceInstance().registerDeviceMqttListener(Protocol_33_Bean.class, this);

                gateway = devicePlugin.newGatewayInstance(builder.getDevId());
                gateway.registerSubDevListener(this);
            }
            // The poll is scheduled eight seconds before the timeout, e.g. a 60,000 ms timeout
            // polls at 52,000 ms and fails at 60,000 ms.
            timeoutHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, timeoutMillis);
            timeoutHandler.sendEmptyMessageDelayed(MSG_POLL_SUB_DEVS, timeoutMillis - 8000L);


            // Without a sub-device MAC the gateway is opened for the timeout in whole seconds
            // (60,000 ms becomes 60). With a MAC, a local device_add_with_mac request is sent
            // instead.
            if (TextUtils.isEmpty(builder.getSubDevMac())) {
                enableWifi((int) (timeoutMillis / 1000));
            } else {
                sendLocalEnableWifi((int) (timeoutMillis / 1000));
            }

            // enableWifi does not read configType, so setting it here is still in time for the
            // entry event and the start trace below.
            if (null != gwDevice && gwDevice.hasConfigSigMesh()) {
                configType = "wifi_config_sigmesh_subdevice";
            }
            Map<String, Object> paramsEnter = new HashMap<>();
            paramsEnter.put("type", configType);
            if (null != logPlugin) {
                logPlugin.event("bc78b0af622a504d8d1d7dc12bf84f0c", paramsEnter);
            }

            if (null != trace) {
                trace.setStartTime(System.currentTimeMillis());
            }

            if (null != apiTrace) {
                Map<String, Object> extraParams = new HashMap<>();
                extraParams.put("type", configType);
                apiTrace.traceStart(extraParams, null);
            }
        }
    }

    /**
     * Clears started first, so a second stop(), such as onDestroy after the timeout path, returns
     * at once. enableWifi(0) sends a zero duration through the same cloud-or-local choice and
     * records no step trace.
     */
    @Override
    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        if (null != gateway) {
            gateway.onDestroy();
        }

        if (null != devicePlugin) {
            devicePlugin.getTuyaSmartDeviceInstance().unRegisterDeviceHardwareResponseListener(this);
            devicePlugin.getTuyaSmartDeviceInstance().unRegisterDeviceMqttListener(MQ_201_EnableWifiSuccessBean.class, this);
            devicePlugin.getTuyaSmartDeviceInstance().unRegisterDeviceMqttListener(Protocol_33_Bean.class, this);
        }
        enableWifi(0);
        cancelTimeouts();
        handledUuids.clear();
    }

    /**
     * Goes through the cloud only when the gateway is online and the MQTT server reports a real
     * connection; otherwise HardwareConfigManager sends the enable locally. A non-zero time also
     * records act_sub_dev as the current step in both traces.
     */
    private void enableWifi(int time) {
        if (time != 0) {
            if (null != trace) {
                trace.getFailureParams().put("step", "act_sub_dev");
            }
            if (null != apiTrace) {
                Map<String, Object> extraParams = new HashMap<>();
                extraParams.put("step", "act_sub_dev");
                apiTrace.traceStep(null, extraParams);
            }
        }
        ITuyaMqttPlugin mqttPlugin = PluginManager.service(ITuyaMqttPlugin.class);
        if (gwDevice != null && gwDevice.getIsOnline() && mqttPlugin != null && mqttPlugin.getMqttServerInstance().isRealConnect()) {
            L.d(LOG_TAG, "enableWifi by cloud time: " + time);
            sendCloudEnableWifi(time);
        } else {
            L.d(LOG_TAG, "enableWifi by local time: " + time);
            HardwareConfigManager.enableWifi(builder.getDevId(), time, null);
        }
    }

    /**
     * Gets or creates the gateway's SandO entry in SandRMap and calls SAdd() on it before
     * publishing. The payload carries the MAC and the duration in seconds. It is only called from
     * start() after gwDevice was found, and it reads that bean's id, protocol version and local
     * key.
     */
    private void sendLocalEnableWifi(int time) {
        SandO sanO = SandRMap.getInstance().get(builder.getDevId());
        if (sanO == null) {
            sanO = new SandO();
            SandRMap.getInstance().put(builder.getDevId(), sanO);
        }
        sanO.SAdd();

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("reqType", "device_add_with_mac");
        jsonObject.put("mac", builder.getSubDevMac());
        jsonObject.put("time", time);

        HardwareConfigManager.publishLocal(gwDevice.getDevId(), gwDevice.getPv(), gwDevice.getLocalKey(),
                jsonObject, sanO, new IResultCallback() {
                    @Override
                    public void onError(String errorCode, String errorMsg) {

                    }

                    @Override
                    public void onSuccess() {

                    }
                });
    }

    /**
     * Uses the same SandO handling as the local path, but publishes over MQTT a payload of type 0
     * and the duration in seconds. stop() reaches it with time 0 whenever the cloud route is
     * chosen.
     */
    private void sendCloudEnableWifi(long time) {
        SandO sanO = SandRMap.getInstance().get(builder.getDevId());
        if (sanO == null) {
            sanO = new SandO();
            SandRMap.getInstance().put(builder.getDevId(), sanO);
        }
        sanO.SAdd();

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", 0);
        jsonObject.put("time", time);

        HardwareConfigManager.publishMqtt(gwDevice.getDevId(), gwDevice.getPv(), gwDevice.getLocalKey(),
                jsonObject, sanO, new IResultCallback() {
                    @Override
                    public void onError(String errorCode, String errorMsg) {

                    }

                    @Override
                    public void onSuccess() {

                    }
                });
    }

    private void cancelTimeouts() {
        timeoutHandler.removeMessages(MSG_TIMEOUT);
        timeoutHandler.removeMessages(MSG_POLL_SUB_DEVS);
    }

    /**
     * Created as a field initializer, so it exists before the constructor body runs. It runs on
     * the main looper and carries only the two message codes above.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // stop() runs first, so registrations and the pending poll are removed before
                // error 1006 goes to the listener. Each failure trace is sent at most once, and
                // with no listener neither the error nor the traces are sent.
                case MSG_TIMEOUT:
                    //延时到达后按超时失败处理
                    stop();
                    if (null != listener) {
                        listener.onError("1006", "time out");

                        if (null != trace && !trace.isFailureReported()) {
                            trace.setFailureReported(true);
                            trace.getFailureParams().put("type", configType);
                            trace.getFailureParams().put("currentTime", System.currentTimeMillis() + "");
                            if (null != logPlugin) {
                                logPlugin.event("f22f53893cedc95aa34844b792f341ba", trace.getFailureParams());
                            }
                        }

                        if (null != apiTrace && !apiTrace.isFailureReported()) {
                            apiTrace.setFailureReported(true);
                            Map<String, Object> result = new HashMap<>();
                            result.put("config_result", "failure");
                            apiTrace.traceResult(result, null);
                        }
                    }
                    break;
                // Tags the new cache manager with the API trace id and records sub_dev_recv as the
                // current step before fetching the gateway's sub-device list once.
                case MSG_POLL_SUB_DEVS:
                    if (null != devicePlugin) {
                        ITuyaDeviceDataCacheManager tuyaDeviceDataCacheManager
                                = devicePlugin.newTuyaDeviceDataCacheManager();
                        if (null != apiTrace) {
                            Map<String, Object> result = new HashMap<>();
                            result.put("step", "sub_dev_recv");
                            apiTrace.traceStep(null, result);

                            tuyaDeviceDataCacheManager.setTraceIdAndBizDm(
                                    apiTrace.getTraceId(), "device_config_add");
                        }
                        if (null != trace) {
                            trace.getFailureParams().put("step", "sub_dev_recv");
                        }

                        tuyaDeviceDataCacheManager.getSubDevList(builder.getDevId(), new ITuyaDataCallback<List<DeviceBean>>() {
                            @Override
                            public void onSuccess(List<DeviceBean> result) {
                                for (DeviceBean deviceBean : result) {
                                    L.d(LOG_TAG, "deviceBean: " + deviceBean.getTime());
                                    // Only devices whose time is later than startTime count, e.g.
                                    // with startTime 1000 a device at 1500 is passed on and one at
                                    // 900 is skipped. New ones go to SubDevAddedNotifier rather
                                    // than straight to the listener.
                                    if (deviceBean.getTime() > startTime){
                                        if (addedDevIds.contains(deviceBean.getDevId())) {
                                            // A device already known is skipped, and later
                                            // entries are still checked.
                                            continue;
                                        }
                                        SubDevAddedNotifier.notifySubDevAdded(builder.getDevId(), deviceBean.getDevId());
                                    }
                                }
                            }
                            @Override
                            public void onError(String errorCode, String errorMessage) {

                            }
                        });
                    }
                    break;
                default:
                    break;
            }

            return false;
        }
    });

    /**
     * Looks up why a sub-device failed and, on success, sends error 1007 to the listener with a
     * JSON array holding the one ConfigErrorRespBean. A failed lookup sends nothing.
     */
    private void reportConfigError(String gwId, String uuid, String errorCode) {
        configApi.getConfigError(gwId, uuid, errorCode, new Business.ResultListener<ConfigErrorRespBean>() {
            @Override
            public void onSuccess(BusinessResponse busiResp, ConfigErrorRespBean result, String errorMessage) {
                List<ConfigErrorRespBean> respList = new ArrayList<>();
                respList.add(result);
                listener.onError("1007", JSONObject.toJSONString(respList));
            }

            @Override
            public void onFailure(BusinessResponse busiResp, ConfigErrorRespBean result, String errorMessage) {
            }
        });
    }
}
