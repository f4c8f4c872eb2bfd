/*
 * Runs AP-mode provisioning: startSearch passes the configured values and a credential string to
 * the hardware plugin's AP config, then polls the model for activation every two seconds through
 * the handler. Replies come back as handler messages: a non-empty gateway list binds the first
 * gateway, an empty one polls again, a token failure polls again unless the code is EXPIRE, and
 * message 18 is reported to the listener. While searching, network events compare the current SSID
 * with the one recorded at start and switch back to the configured SSID. The stopped flag makes
 * handleMessage drop every message, and onDestroy undoes the registrations.
 */
package com.tuya.sdk.hardware;

import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.base.event.NetWorkStatusEvent;
import com.tuya.smart.android.base.event.NetWorkStatusEventModel;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.device.utils.WiFiUtil;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.home.sdk.api.config.IApConnectListener;
import com.tuya.smart.interior.api.ITuyaHardwarePlugin;
import com.tuya.smart.interior.config.bean.ActiveTokenBean;
import com.tuya.smart.interior.device.bean.GwDevResp;
import com.tuya.smart.interior.hardware.IDeviceHardwareConfigListener;
import com.tuya.smart.interior.log.ITuyaLogPlugin;
import com.tuya.smart.sdk.TuyaBaseSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ApSearchActivator extends com.tuya.sdk.hardware.BaseActivator implements NetWorkStatusEvent, IDeviceHardwareConfigListener{

    public static final String TAG = "APSearchUDP";

    public static final int MSG_NETWORK_CHANGED = 1;
    /**
     * Poll message, always posted with a 2000 ms delay by scheduleGwListLoop and removed in
     * stopSearch.
     */
    public static final int MSG_GW_LOOP = 23;

    public com.tuya.sdk.hardware.ApConfigParams configParams;

    /**
     * True from startSearch until stopSearch or a network-change message; network events are
     * ignored while it is false.
     */
    public boolean searching;

    public final com.tuya.sdk.hardware.ActivatorModel model;

    public ITuyaHardwarePlugin hardwarePlugin = PluginManager.service(ITuyaHardwarePlugin.class);

    public ITuyaLogPlugin logPlugin = PluginManager.service(ITuyaLogPlugin.class);

    public String apSsid;
    public String productKey;
    public String uuid;
    public com.tuya.sdk.hardware.EventTracker callback;
    public com.tuya.smart.interior.config.bean.ActiveTokenBean tokenBean;
    /**
     * Set by stopSearch and read in handleMessage; volatile so the handler sees a stop made on
     * another thread.
     */
    public volatile boolean stopped = false;
    public ActivationSession statusTracker;

    /**
     * productKey takes the params' SSID and uuid takes its password, and both are later passed to
     * startConfig. The model shares this activator's handler. The event bus registration made here
     * lasts until onDestroy.
     */
    public ApSearchActivator(com.tuya.sdk.hardware.ApConfigParams params) {
        super(params.getContext());
        productKey = params.getSsid();
        uuid = params.getPassword();
        configParams = params;
        model = new GatewayBindModel(TuyaSmartNetWork.getAppContext(), this.mHandler);
        searching = false;
        TuyaBaseSdk.getEventBus().register(this);
    }

    private void scheduleGwListLoop() {
        L.d(TAG, "getGWListLoop");
        mHandler.sendEmptyMessageDelayed(MSG_GW_LOOP, 2000);
    }

    public void setTokenBean(ActiveTokenBean bean) {
        tokenBean = bean;
    }

    public void setCallback(EventTracker callback) {
        this.callback = callback;
    }

    public void setStatusTracker(ActivationSession statusTracker) {
        this.statusTracker = statusTracker;
    }

    /**
     * Only a change away from the SSID recorded in startSearch matters. The 500 ms delay defers
     * the reaction to MSG_NETWORK_CHANGED on the handler.
     */
    @Override
    public void onEvent(NetWorkStatusEventModel event) {
        L.d(TAG, "cur ssid name...." + WiFiUtil.getCurrentSSID(configParams.getContext()) + " apSsid: " + apSsid);
        if (searching) {
            String ssid = WiFiUtil.getCurrentSSID(configParams.getContext());
            if (!TextUtils.equals(apSsid, ssid)) {
                mHandler.sendEmptyMessageDelayed(MSG_NETWORK_CHANGED, 500);
            }
        }
    }

    /**
     * setTokenBean must be called first, because the token and secret are read here and again on
     * every poll.
     */
    @Override
    public void startSearch() {
        L.d(TAG, "start search...");
        if (hardwarePlugin != null) {
            hardwarePlugin.getHardwareInstance().registerDevConfigListener(this);
        }
        stopped = false;
        searching = true;
        if (hardwarePlugin != null) {
            // The last argument joins region, token and secret with no separator.
            hardwarePlugin.getAPInstance().startConfig(TuyaBaseSdk.getApplication(), productKey, uuid,
                    TuyaSmartNetWork.getRegion() + tokenBean.getToken() + tokenBean.getSecret());
        }

        // Recorded after config starts, so onEvent compares later SSIDs against the network the
        // phone was on at this moment.
        apSsid = WiFiUtil.getCurrentSSID(TuyaSmartSdk.getApplication());
        scheduleGwListLoop();
    }

    /**
     * Unregisters the config listener and cancels pending polls. A MSG_NETWORK_CHANGED already
     * queued is still delivered, but it is dropped because stopped is now true.
     */
    @Override
    public void stopSearch() {
        L.d(TAG, "stop search...");
        stopped = true;
        searching = false;

        if (hardwarePlugin != null) {
            hardwarePlugin.getAPInstance().stopConfig();
        }

        if (hardwarePlugin != null) {
            hardwarePlugin.getHardwareInstance().unRegisterDevConfigListener(this);
        }

        mHandler.removeMessages(MSG_GW_LOOP);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Once stopped, messages skip both this switch and super.handleMessage.
        if (stopped) return false;

        switch (msg.what) {
            case MSG_NETWORK_CHANGED:
                L.d(TAG, "network changed and start bind device...");
                searching = false;
                // stop config.
                if (hardwarePlugin != null) {
                    hardwarePlugin.getAPInstance().stopConfig();
                }
                // Reconnects to the SSID from the config params, not to the recorded apSsid.
                WiFiUtil.enableNetwork(configParams.getContext(), configParams.getSsid());
                break;

            case MSG_GW_LOOP:
                if (statusTracker != null) {
                    statusTracker.getTrackData().put("step", "token");
                }
                if (callback != null) {
                    Map<String, Object> trackProperties = new HashMap<>(1);
                    trackProperties.put("step", "token");
                    callback.trackEvent(null, trackProperties);
                }
                // One poll per message. The outcome arrives later as message 9 or 8, and those
                // cases decide whether to poll again.
                model.activate(tokenBean.getToken());
                break;

            // The Result wraps a gateway list. With for example three gateways, only the first
            // one's id is bound. Any cast or null error is caught and printed, and in that case no
            // further poll is scheduled.
            case 9:
                // bind...
                try {
                    Result result = (Result) msg.obj;
                    ArrayList<GwDevResp> list = (ArrayList<GwDevResp>) result.getObj();
                    if (list.size() > 0) {
                        L.d(TAG, "bind gateway starting...");
                        if (gatewayBinder != null) {
                            gatewayBinder.bindGateway(list.get(0).getGwId());
                        }
                    } else {
                        // Nothing is found yet, so the model is asked again after 2000 ms.
                        scheduleGwListLoop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 8:
                if (statusTracker != null) {
                    statusTracker.getTrackData().put("step", "token_failure");
                    if (msg.obj instanceof Result) {
                        statusTracker.getTrackData().put("errorCode", ((Result) msg.obj).errorCode);
                    }
                }
                if (callback != null) {
                    Map<String, Object> trackProperties = new HashMap<>(1);
                    trackProperties.put("step", "token_failure");
                    callback.trackEvent(null, trackProperties);
                }
                // Every failure except EXPIRE schedules another poll, so polling continues until
                // stopSearch or onDestroy.
                if (!TextUtils.equals(((Result) msg.obj).getErrorCode(), "EXPIRE")) {
                    scheduleGwListLoop();
                }
                break;
            // Reported with the fixed code "1007" and the result object serialised to JSON.
            case 18://失败
                IApConnectListener listener = configParams.getListener();
                if (listener != null) {
                    Result result = (Result) msg.obj;
                    listener.onActiveError("1007", JSONObject.toJSONString(result.getObj()));
                }
                break;

        }

        // Each message that passes the stopped check also reaches the base class handler.
        return super.handleMessage(msg);
    }

    /**
     * stopSearch halts AP config, unregisters the listener and clears polls. The network-change
     * message, which stopSearch leaves queued, is removed here as well.
     */
    @Override
    public void onDestroy() {
        model.onDestroy();
        TuyaBaseSdk.getEventBus().unregister(this);
        stopSearch();

        mHandler.removeMessages(MSG_NETWORK_CHANGED);
        super.onDestroy();
    }

    /**
     * Called by the hardware plugin while this activator is registered. Empty results are ignored.
     */
    @Override
    public void onDevConfigResult(String s) {
        if (TextUtils.isEmpty(s)) {
            L.d(TAG, "ret is null.");
            return;
        }
        L.d(TAG, "onDevConfigResult：" + s);
        try {
            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(s);
            String devId = jsonObject.getString("type");
            // A missing errc unboxes null and throws. The exception is caught and logged, so
            // ackUpdate and stopConfig are then skipped.
            int errc = jsonObject.getInteger("errc");
            if (logPlugin != null) {
                Map<String, Object> params = new HashMap<>();
                params.put("device_config_log", jsonObject);
                params.put("APErrorCode", errc);
                logPlugin.event("f4f2a110cb793fab83aa6a9ecb3ddbe3", params);
            }
            if (hardwarePlugin != null) {
                // The "type" field is the value acknowledged. AP config stops on every result, but
                // the listener hears only about a non-zero errc.
                hardwarePlugin.getAPInstance().ackUpdate(devId);
                hardwarePlugin.getAPInstance().stopConfig();
                if (errc != 0) {
                    IApConnectListener listener = configParams.getListener();
                    if (listener != null) {
                        listener.onActiveError(String.valueOf(errc), "");
                    }
                }
            }
        } catch (Exception e) {
            L.e(TAG, e.toString());
        }
    }
}
