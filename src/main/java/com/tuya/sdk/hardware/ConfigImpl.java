/*
 * Runs a multi-device Wi-Fi configuration session that combines three sources of results and
 * forwards them all to the caller's connectListener. MultiEzSearch starts EZ config and polls for
 * gateways, OldDeviceHelper reports old devices by id, and WifiActivator activates devices and
 * reports binding. For an old device, the device is first removed, and then a background thread
 * resends the gateway config every 2 seconds. That loop ends when a bind-success callback sets
 * isBound, when cancel() sets isCancelled, or when the thread is interrupted. setConfigCallback
 * should come before start(), because start() is where the tracker is handed to the helpers.
 */
package com.tuya.sdk.hardware;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.config.bean.ConfigErrorRespBean;
import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.home.sdk.api.config.IConfig;
import com.tuya.smart.home.sdk.api.config.IConnectListener;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.interior.log.ITuyaLogPlugin;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigImpl implements IConfig {
    public static final String TAG = "MultiEZConfig";

    public final Context context;

    public final IConnectListener connectListener;

    public final MultiEzSearch searcher;

    public final OldDeviceHelper oldDeviceHelper;

    public WifiActivator wifiActivator;

    /**
     * Thread started by notifyOldDeviceActive. It is interrupted on bind success and on cancel, so
     * its 2-second sleep ends early. Each call replaces this reference, so only the newest thread
     * can be reached here.
     */
    public Thread configThread;

    /**
     * Token read once from the builder. It is written into every session report and passed to
     * activateOldDevice.
     */
    public final String token;

    public ITuyaDevicePlugin devicePlugin = PluginManager.service(ITuyaDevicePlugin.class);

    public ITuyaLogPlugin logPlugin = PluginManager.service(ITuyaLogPlugin.class);

    /**
     * Set by cancel() and cleared by start(). It is volatile because the config thread and the
     * helper callbacks read it, and while it is true those callbacks drop their results.
     */
    public volatile boolean isCancelled;

    /**
     * Cleared when a config thread starts and set by the activator's bind-success callback. The
     * retry loop checks it on every pass.
     */
    public volatile boolean isBound;

    /**
     * Event tracker that start() hands to the helpers, and that the reset step here uses directly.
     * It may stay null, and then no step events are tracked.
     */
    public EventTracker configCallback;

    public ConfigImpl(ConfigBuilder builder) {
        context = builder.getContext();
        connectListener = builder.getListener();
        searcher = new MultiEzSearch(context);
        // The searcher gets the whole builder because it later reads the SSID, password and token
        // from it.
        searcher.setConfig(builder);
        token = builder.getToken();

        oldDeviceHelper = new OldDeviceHelper(context, token);
        // Wraps the caller's listener so each event is forwarded only when that listener is
        // non-null. Active success and bind success also do local work.
        wifiActivator = new WifiActivator(context, new IConnectListener() {
            @Override
            public void onActiveError(String errorCode, String errorMsg) {
                if (connectListener != null) {
                    connectListener.onActiveError(errorCode, errorMsg);
                }
            }

            @Override
            public void onActiveSuccess(DeviceBean devResp) {
                if (connectListener != null) {
                    connectListener.onActiveSuccess(devResp);
                    ActivationSession session = oldDeviceHelper.getSession();
                    // A session is reported at most once: isReported is checked and set before the
                    // params are filled in.
                    if (session != null && !session.isReported()) {
                        session.setReported(true);
                        session.setEndTime(System.currentTimeMillis());
                        session.getParams().put("token", token);
                        session.getParams().put("type", "wifi_config_ez_2");
                        // The elapsed milliseconds are cast to int before the integer division, so
                        // an end 12,500 ms after the start gives "12".
                        session.getParams().put("time", "" + (int) (session.getEndTime() - session.getStartTime()) / 1000);
                        session.getParams().put("currentTime", "" + System.currentTimeMillis());
                        session.getParams().put("is_5g_wifi", WifiUtils.is5gWifi(context));
                        // The event is logged only if the log plugin service was found. Otherwise
                        // the session is still marked as reported.
                        if (logPlugin != null) {
                            logPlugin.event("3c99d3ab3debaf41d896296b490d2a85", session.getParams());
                        }
                    }
                }
            }

            @Override
            public void onConfigEnd() {
                if (connectListener != null) {
                    connectListener.onConfigEnd();
                }
            }

            @Override
            public void onConfigStart() {
                if (connectListener != null) {
                    connectListener.onConfigStart();
                }
            }

            @Override
            public void onDeviceBindSuccess(DeviceBean devResp) {
                // Binding ends the old-device retry loop: the interrupt wakes the thread from its
                // sleep, and isBound stops the next pass.
                if (configThread != null) {
                    configThread.interrupt();
                }
                isBound = true;
                if (connectListener != null) {
                    connectListener.onDeviceBindSuccess(devResp);
                }
            }

            @Override
            public void onDeviceFind(String deviceId) {
                if (connectListener != null) {
                    connectListener.onDeviceFind(deviceId);
                }
            }

            @Override
            public void onWifiError(String errorCode) {
                if (connectListener != null) {
                    connectListener.onWifiError(errorCode);
                }
            }
        });
        // The activator shares the old-device helper's session, which is the one reported in
        // onActiveSuccess above.
        wifiActivator.setSession(oldDeviceHelper.getSession());
        bindSearchListeners();
    }

    private void bindSearchListeners() {
        searcher.setSearchListener(new MultiEzSearch.SearchListener() {
            @Override
            public void onDevOnline(DeviceBean bean) {
                // After cancel(), late search results are ignored until start() clears the flag.
                if (isCancelled) {
                    return;
                }
                if (connectListener != null) {
                    L.d(TAG, "device online" + bean.getDevId());
                    connectListener.onActiveSuccess(bean);
                    ActivationSession session = searcher.getStepTrace();
                    if (session != null && !session.isReported()) {
                        session.setReported(true);
                        session.setEndTime(System.currentTimeMillis());
                        session.getParams().put("token", token);
                        // This route reports the searcher's session under a different type tag
                        // than the activator route, so the two activation paths are logged
                        // separately.
                        session.getParams().put("type", "wifi_config_ez_multi");
                        session.getParams().put("time", "" + (int) (session.getEndTime() - session.getStartTime()) / 1000);
                        session.getParams().put("currentTime", "" + System.currentTimeMillis());
                        session.getParams().put("is_5g_wifi", WifiUtils.is5gWifi(context));
                        if (logPlugin != null) {
                            logPlugin.event("3c99d3ab3debaf41d896296b490d2a85", session.getParams());
                        }
                    }
                }
            }

            @Override
            public void onFind(List<DeviceBean> beanList) {
                if (isCancelled) {
                    return;
                }
                // Each device is reported as found and then straight away as bound. The list can
                // include gateways that were already reported in earlier batches.
                for (DeviceBean bean : beanList) {
                    if (connectListener != null) {
                        connectListener.onDeviceFind(bean.getDevId());
                    }
                    if (connectListener != null) {
                        connectListener.onDeviceBindSuccess(bean);
                    }
                    L.d(TAG, "find device" + bean.getDevId());
                }
            }

            @Override
            public void onFindErrorList(List<ConfigErrorRespBean> beanList) {
                if (isCancelled) {
                    return;
                }
                L.d(TAG, "onFindErrorList");
                if (connectListener != null) {
                    // A null or empty error list produces no callback. Otherwise the whole list is
                    // serialized to JSON and sent as the message with code 1007.
                    if (beanList != null && beanList.size() > 0) {
                        connectListener.onActiveError("1007", JSONObject.toJSONString(beanList));
                    }
                }
            }
        });
        oldDeviceHelper.setOldDeviceListener(new BaseActivator.OldDeviceListener() {
            @Override
            public void onOldDeviceActive(final String deviceId) {
                // The helper is stopped before the cancel check, so it stops reporting even when
                // this result is dropped.
                oldDeviceHelper.stop();
                if (isCancelled) {
                    return;
                }
                L.d(TAG, "oldDeviceActive: " + deviceId);
                if (connectListener != null) {
                    connectListener.onDeviceFind(deviceId);
                }
                // Without the device plugin, the old device is only reported as found, and no
                // removal or config thread follows.
                if (devicePlugin != null) {
                    ActivationSession session = oldDeviceHelper.getSession();
                    if (session != null) {
                        session.getStepParams().put("step", "reset");
                    }
                    if (configCallback != null) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("step", "reset");
                        configCallback.trackEvent(null, params);
                    }

                    // The retry thread starts whether removal succeeds or fails.
                    devicePlugin.newWiFiDeviceInstance(deviceId).removeDevice(new IResultCallback() {
                        @Override
                        public void onError(String code, String error) {
                            notifyOldDeviceActive(deviceId);
                        }

                        @Override
                        public void onSuccess() {
                            notifyOldDeviceActive(deviceId);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void cancel() {
        L.d(TAG, "MultiEZConfig cancel");
        // Stops all three sources and the config thread without destroying anything, so start()
        // can run again later.
        wifiActivator.reset();
        isCancelled = true;
        oldDeviceHelper.stop();
        searcher.stopSearch();
        if (configThread != null) {
            configThread.interrupt();
        }
    }

    @Override
    public void onDestroy() {
        L.d(TAG, "MultiEZConfig onDestroy");
        // Cancels first, so the retry thread and the search stop before the components are
        // destroyed.
        cancel();
        wifiActivator.onDestroy();
        searcher.onDestroy();
        oldDeviceHelper.onDestroy();
    }

    @Override
    public void start() {
        L.d(TAG, "MultiEZConfig start");
        // The tracker is passed on only here, so a callback set after start() reaches the reset
        // event in this class but not the helpers.
        oldDeviceHelper.setConfigCallback(configCallback);
        searcher.setCallback(configCallback);
        wifiActivator.setConfigCallback(configCallback);
        wifiActivator.reset();
        // The flag is cleared before the helpers start, so their first callbacks get through.
        isCancelled = false;
        oldDeviceHelper.start();
        searcher.restartSearch();

        // The start time is stored on the searcher's session, and onDevOnline later subtracts it
        // from the end time.
        ActivationSession session = searcher.getStepTrace();
        if (session != null) {
            session.setStartTime(System.currentTimeMillis());
            session.getEventParams().put("token", token);
            session.getEventParams().put("type", "wifi_config_ez_multi");
            if (logPlugin != null) {
                logPlugin.event("bc78b0af622a504d8d1d7dc12bf84f0c", session.getEventParams());
            }
        }
    }

    public OldDeviceHelper getOldDeviceHelper() {
        return oldDeviceHelper;
    }

    // Repeatedly pushes the gateway config to the old device every 2 s until it binds or config is cancelled
    private void notifyOldDeviceActive(final String deviceId) {
        // Reset for each new old device, so a bind from an earlier round does not stop this loop.
        isBound = false;
        configThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // A one-element array lets the anonymous callback change the value. It makes
                // activateOldDevice run once per thread, even though sendApConfig repeats on every
                // pass.
                final boolean[] isConfiged = {false};
                // Example: the first success on pass 1 activates the device, and passes 2, 3 and
                // so on keep resending every 2 s until bind success sets isBound or interrupts, or
                // until cancel() runs.
                while (!isBound && !isCancelled) {
                    HardwareConfigManager.sendApConfig(deviceId, TuyaSmartNetWork.getGwApiUrl(), TuyaSmartNetWork.getGwMqttUrl(), new IResultCallback() {
                        @Override
                        public void onError(String code, String error) {
                            L.d(TAG, "old device config failure");
                        }

                        @Override
                        public void onSuccess() {
                            OldDeviceInfo info = new OldDeviceInfo();
                            info.setDevId(deviceId);
                            info.setActive(false);
                            if (!isConfiged[0]) {
                                isConfiged[0] = true;
                                wifiActivator.activateOldDevice(info, token);
                            }
                            L.d(TAG, "old device config success");
                        }
                    });
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        // An interrupt ends the loop at once, instead of waiting for the flags to
                        // be checked on the next pass.
                        e.printStackTrace();
                        break;
                    }
                }
            }
        });
        configThread.start();
    }

    public MultiEzSearch getSearcher() {
        return searcher;
    }

    /**
     * Must be called before start() for the helpers to receive the tracker.
     */
    public void setConfigCallback(EventTracker callback) {
        configCallback = callback;
    }
}
