/*
 * Starts router-based activation of gateways and reports the outcome to the builder's listener.
 * start() asks each gateway's device model to run the router config with the token and timeout,
 * then beginSearch() starts a TokenActiveChecker and schedules MSG_TIMEOUT on the main looper.
 * Results come back through the ICheckDevActiveStatusByTokenListener callbacks: onDevOnline
 * reports success, onFindErrorList reports error "1007", and the timeout reports "1006" after
 * calling stop(). Each outcome also logs an event through the RouteTracker taken from the checker,
 * and flags on the tracker keep each event kind from being logged twice. stop() sends the config
 * again with timeout 0, then onDestroy() cancels the timeout and destroys the checker.
 */
package com.tuya.sdk.hardware;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.config.bean.ConfigErrorRespBean;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.home.sdk.api.IDevModel;
import com.tuya.smart.home.sdk.builder.TuyaAutoConfigActivatorBuilder;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.interior.config.ICheckDevAcitveStatusByToken;
import com.tuya.smart.interior.config.ICheckDevActiveStatusByTokenListener;
import com.tuya.smart.interior.device.bean.GwDevResp;
import com.tuya.smart.interior.log.ITuyaLogPlugin;
import com.tuya.smart.sdk.TuyaBaseSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaActivator;
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网关设备配网
 * <p>
 * Gateway router activator
 */
public class GatewayRouterActivator extends BasePresenter implements ITuyaActivator, ICheckDevActiveStatusByTokenListener {
    /**
     * The only message the timeout handler acts on; onDestroy() removes it.
     */
    public static final int MSG_TIMEOUT = 1;

    public static final String TAG = "TuyaGatewayRouterMultiAutoConnect";
    public final ITuyaSmartActivatorListener listener;
    public final Context context;
    public final List<String> devIds;
    public final long timeOut;
    public final String token;

    /**
     * Either plugin may be null if the service is not available, so every use checks it first.
     */
    public ITuyaDevicePlugin devicePlugin = PluginManager.service(ITuyaDevicePlugin.class);
    public ITuyaLogPlugin logPlugin = PluginManager.service(ITuyaLogPlugin.class);
    /**
     * Created by beginSearch() in start(), so it is null before start() and the callbacks then
     * skip event logging.
     */
    public ICheckDevAcitveStatusByToken tokenChecker;
    /**
     * Cached copy of the checker's tracker, set to null by onDestroy() and fetched again before
     * each event is logged.
     */
    public RouteTracker routeTracker = null;
    /**
     * Runs on the main thread, so the timeout and the listener's error call run there.
     */
    public Handler timeoutHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == MSG_TIMEOUT) {
                stop();
                if (listener != null) {
                    // Fires even if some devices already came online, because onDevOnline does not
                    // remove the timeout message.
                    listener.onError("1006", "time out");
                    if (tokenChecker != null && tokenChecker instanceof TokenActiveChecker) {
                        // stop() has just run onDestroy(), which nulls routeTracker, so it is read
                        // again from tokenChecker (which onDestroy keeps referenced).
                        routeTracker = ((TokenActiveChecker) tokenChecker).getRouteTracker();
                    }
                    // timeoutReported is separate from resultReported, so a timeout can still be
                    // logged after a success was logged.
                    if (routeTracker != null && !routeTracker.isTimeoutReported()) {
                        routeTracker.setTimeoutReported(true);
                        routeTracker.getTimeoutEventMap().put("type", "wifi_config_route");
                        routeTracker.getTimeoutEventMap().put("token", token);
                        routeTracker.getTimeoutEventMap().put("currentTime", System.currentTimeMillis() + "");
                        if (logPlugin != null)
                            logPlugin.event("f22f53893cedc95aa34844b792f341ba", routeTracker.getTimeoutEventMap());
                    }
                }
            }
            // Returning false lets the Handler's own handleMessage run too; this Handler is not
            // subclassed, so nothing more happens.
            return false;
        }
    });


    /**
     * Gateway router activator
     */
    public GatewayRouterActivator(TuyaAutoConfigActivatorBuilder builder) {
        // A null builder, context, listener or device list, or an empty token, fails at
        // construction, so the later methods can rely on these fields.
        if (builder == null || builder.getContext() == null || builder.getListener() == null
                || builder.getDevIds() == null || TextUtils.isEmpty(builder.getToken())) {
            throw new NullPointerException("builder cannot be null");
        }
        listener = builder.getListener();
        context = builder.getContext();
        devIds = builder.getDevIds();
        timeOut = builder.getTimeOut();
        token = builder.getToken();
    }


    /**
     * Called by stop(), so stopping always cancels the pending timeout and destroys the checker.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(MSG_TIMEOUT);
        }
        if (tokenChecker != null) {
            tokenChecker.onDestroy();
        }
        routeTracker = null;
    }

    /**
     * Called by the checker once per device that comes online; each call reaches the listener, but
     * only the first outcome is logged.
     */
    @Override
    public void onDevOnline(GwDevResp resp) {
        L.d(TAG, "onDevOnline id: " + resp.getId());
        DeviceBean bean = new DeviceBean();
        bean.setName(resp.getName());
        bean.setDevId(resp.getId());
        bean.setIconUrl(resp.getIconUrl());
        if (listener != null) {
            listener.onActiveSuccess(bean);
            if (tokenChecker != null && tokenChecker instanceof TokenActiveChecker) {
                routeTracker = ((TokenActiveChecker) tokenChecker).getRouteTracker();
            }
            // resultReported is shared with onFindErrorList, so whichever of the two comes first
            // logs the result event.
            if (routeTracker != null && !routeTracker.isResultReported()) {
                routeTracker.setResultReported(true);
                routeTracker.setEndTime(System.currentTimeMillis());
                routeTracker.getResultEventMap().put("token", token);
                routeTracker.getResultEventMap().put("type", "wifi_config_route");
                // Elapsed time in whole seconds by integer division, e.g. start 1000 ms and end
                // 13345 ms give "12".
                routeTracker.getResultEventMap().put("time", (routeTracker.getEndTime() - routeTracker.getStartTime()) / 1000 + "");
                routeTracker.getResultEventMap().put("currentTime", System.currentTimeMillis() + "");
                if (logPlugin != null)
                    logPlugin.event("3c99d3ab3debaf41d896296b490d2a85", routeTracker.getResultEventMap());
            }
        }
    }

    @Override
    public void onFind(List<GwDevResp> resps) {

    }

    @Override
    public void onFindErrorList(List<ConfigErrorRespBean> list) {
        L.d(TAG, "onFindErrorList");
        // A null or empty error list is ignored; otherwise the whole list is sent to the listener
        // as a JSON string.
        if (listener != null && list != null && list.size() > 0) {
            listener.onError("1007", JSONObject.toJSONString(list));
            if (tokenChecker != null && tokenChecker instanceof TokenActiveChecker) {
                routeTracker = ((TokenActiveChecker) tokenChecker).getRouteTracker();
            }
            if (routeTracker != null && !routeTracker.isResultReported()) {
                routeTracker.setResultReported(true);
                routeTracker.setEndTime(System.currentTimeMillis());
                routeTracker.getResultEventMap().put("token", token);
                routeTracker.getResultEventMap().put("type", "wifi_config_route");
                routeTracker.getResultEventMap().put("time", (routeTracker.getEndTime() - routeTracker.getStartTime()) / 1000 + "");
                routeTracker.getResultEventMap().put("currentTime", System.currentTimeMillis() + "");
                if (logPlugin != null)
                    logPlugin.event("3c99d3ab3debaf41d896296b490d2a85", routeTracker.getResultEventMap());
            }
        }
    }

    /**
     * 开始配网
     * <p>
     * Start activator
     */
    @Override
    public void start() {
        // With no devices or no device plugin, start() returns without a checker, a timeout or any
        // listener call.
        if (devIds == null || devIds.size() == 0 || devicePlugin == null) {
            L.d(TAG, "no device support");
            return;
        }
        L.d(TAG, "config start");
        for (String devId : devIds) {
            IDevModel devModel = devicePlugin.getDevModel(context, devId);
            if (devModel != null) {
                // Same call as in stop() except for the timeout argument; stop() passes 0.
                devModel.gatewayRouterConfigExecute(0, devId, token, timeOut, new IResultCallback() {
                    @Override
                    public void onError(String code, String error) {

                    }

                    @Override
                    public void onSuccess() {

                    }
                });
            }
        }

        // Must come before the tracker lookup below, because it is what creates tokenChecker.
        beginSearch(token);

        if (logPlugin != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("type", "wifi_config_route");
            map.put("token", token);
            logPlugin.event("bc78b0af622a504d8d1d7dc12bf84f0c", map);
        }
        // The start time set here is what the result event's "time" is measured from.
        if (tokenChecker != null && tokenChecker instanceof TokenActiveChecker) {
            routeTracker = ((TokenActiveChecker) tokenChecker).getRouteTracker();
            if (routeTracker != null) {
                routeTracker.setStartTime(System.currentTimeMillis());
            }
        }
    }

    /**
     * 停止配网
     * <p>
     * Stop
     */
    @Override
    public void stop() {
        // Same guard as start(), so in that case onDestroy() is not reached and a scheduled
        // timeout stays pending.
        if (devIds == null || devIds.size() == 0 || devicePlugin == null) {
            L.d(TAG, "no device support");
            return;
        }
        L.d(TAG, "config stop");
        for (String devId : devIds) {
            IDevModel devModel = devicePlugin.getDevModel(context, devId);
            if (devModel != null) {
                // A timeout of 0 is what separates this stop request from the start request.
                devModel.gatewayRouterConfigExecute(0, devId, token, 0, new IResultCallback() {
                    @Override
                    public void onError(String code, String error) {

                    }

                    @Override
                    public void onSuccess() {

                    }
                });
            }
        }
        // Cancels MSG_TIMEOUT; when stop() is called from the timeout handler, that message has
        // already been delivered.
        onDestroy();
    }


    private void beginSearch(String token) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        L.d(TAG, "beginSearch");
        // Uses the SDK application context rather than the builder's context, and passes this
        // activator as the result listener.
        tokenChecker = new TokenActiveChecker(TuyaBaseSdk.getApplication(), token, this);
        tokenChecker.startSearch();
        // timeOut is in seconds, e.g. 100 gives a delay of 100000 ms.
        timeoutHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, timeOut * 1000);
    }

}
