/*
 * Drives a camera network-setup flow keyed by a token. createQRCode hands the listener a JSON
 * string holding the Wi-Fi password, SSID and token, and start begins a DeviceSearcher search plus
 * a main-thread timeout. The searcher calls back into this presenter as its listener: onDevOnline
 * looks the device up and reports success, onFindErrorList reports error 1007, and the timer
 * reports error 1006. Each of these end paths goes through stop, which runs onDestroy to cancel
 * the timer, destroy the searcher and drop the session. The session, read from the searcher, holds
 * the start time and per-session flags so the success and timeout events are each logged at most
 * once.
 */
package com.tuya.sdk.hardware;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.config.bean.ConfigErrorRespBean;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.home.sdk.builder.TuyaCameraActivatorBuilder;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.interior.config.ICheckDevActiveStatusByTokenListener;
import com.tuya.smart.interior.device.bean.GwDevResp;
import com.tuya.smart.interior.log.ITuyaLogPlugin;
import com.tuya.smart.sdk.TuyaBaseSdk;
import com.tuya.smart.sdk.api.ITuyaCameraDevActivator;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.ITuyaSmartCameraActivatorListener;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraConfigPresenter extends BasePresenter implements ICheckDevActiveStatusByTokenListener, ITuyaCameraDevActivator {
    /**
     * The what code the timeout Message carries; handleMessage ignores any other code.
     */
    public final static int MSG_TIMEOUT = 1;
    public static final String LOG_TAG = "TuyaCameraConfigImpl";
    /**
     * Type value put into every analytics event this class logs: start, timeout and success.
     */
    private static final String TYPE_RQ_CODE = "wifi_config_rq_code";
    public final String token;
    public final long timeOut;
    public final ITuyaSmartCameraActivatorListener listener;
    public final String ssid;
    public final String password;
    /**
     * Created once in the constructor with this presenter as its listener, so search results come
     * back through onDevOnline and onFindErrorList; the session is also read from it.
     */
    public final DeviceSearcher searcher;
    /**
     * Checked for null before each event call, so logging is skipped when no log plugin service is
     * returned.
     */
    public ITuyaLogPlugin logPlugin = PluginManager.service(ITuyaLogPlugin.class);

    /**
     * Cached copy of the searcher's session; it is re-read from searcher.getSession() before each
     * use and set to null in onDestroy.
     */
    public ActivationSession session = null;

    public CameraConfigPresenter(TuyaCameraActivatorBuilder builder) {
        this.token = builder.getToken();
        this.timeOut = builder.getTimeOut();
        this.listener = builder.getListener();
        this.ssid = builder.getSsid();
        this.password = builder.getPassword();
        // Uses the application context rather than a caller's context; the search itself only
        // begins when start calls startSearch.
        this.searcher = new DeviceSearcher(TuyaBaseSdk.getApplication(), token, this);
    }

    /**
     * Bound to the main looper, so the timeout path and the listener calls it makes run on the UI
     * thread whichever thread called start.
     */
    public Handler timeoutHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_TIMEOUT) {
                // Cleanup runs before the error is reported, so the search and timer are already
                // cancelled when the listener hears of the timeout.
                stop();
                if (listener != null) {

                    listener.onError("1006", "time out");
                    // The session is re-read from the searcher because onDestroy, run by stop
                    // above, has just set the field to null.
                    session = searcher.getSession();
                    // The timeout event is reported only once per session
                    if (session != null && !session.isTimeoutReported()) {
                        session.setTimeoutReported(true);

                        session.getTimeoutParams().put("type", TYPE_RQ_CODE);
                        session.getTimeoutParams().put("token", token);
                        // Stored as a decimal string of epoch milliseconds, as the other time
                        // values in the event params are.
                        session.getTimeoutParams().put("currentTime", System.currentTimeMillis() + "");
                        if (logPlugin != null) {
                            logPlugin.event("f22f53893cedc95aa34844b792f341ba", session.getTimeoutParams());
                        }
                    }
                }
            }
            return false;
        }
    });

    @Override
    public void onFind(List<GwDevResp> devResps) {
    }

    @Override
    public void onFindErrorList(List<ConfigErrorRespBean> list) {
        L.d(LOG_TAG, "onFindErrorList");
        // A null or empty list is ignored and the search goes on; a non-empty list is serialized
        // to JSON as the 1007 error message and then ends the search.
        if (listener != null && list != null && list.size() > 0) {
            listener.onError("1007", JSONObject.toJSONString(list));
            stop();
        }
    }

    @Override
    public void createQRCode() {
        L.d(LOG_TAG, "createQRCode");
        String tempSsid = ssid;
        String tempPassword = password;
        // Escape backslashes and quotes so the values fit into the JSON payload
        if (ssid.contains("\\")) {
            // replaceAll takes a regex and a replacement string, so both need doubled backslashes
            // in the literal: the pattern matches one backslash and the replacement writes two,
            // e.g. the SSID a\b becomes a\\b.
            tempSsid = ssid.replaceAll("\\\\", "\\\\\\\\");
        }
        if (password.contains("\\")) {
            tempPassword = password.replaceAll("\\\\", "\\\\\\\\");
        }
        if (ssid.contains("\"")) {
            // Quotes are escaped after backslashes, working on tempSsid, so the backslash added
            // before a quote is not doubled again: the SSID my"net becomes my\"net.
            tempSsid = tempSsid.replaceAll("\"", "\\\\\"");
        }
        if (password.contains("\"")) {
            tempPassword = tempPassword.replaceAll("\"", "\\\\\"");
        }
        // Fields are written in the order p, s, t, with the token inserted without escaping; e.g.
        // SSID home and password pw give {"p":"pw","s":"home","t": followed by the quoted token.
        String str = "{\"p\":\"" + tempPassword + "\",\"s\":\"" + tempSsid + "\",\"t\":\"" + token + "\"}";
        if (listener != null) {
            listener.onQRCodeSuccess(str);
        }

    }

    @Override
    public void start() {
        L.d(LOG_TAG, "config start");
        searcher.startSearch();
        // The timer is armed right after the search starts; timeOut is a delay in milliseconds, as
        // sendEmptyMessageDelayed expects.
        timeoutHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, timeOut);
        if (logPlugin != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("token", token);
            params.put("type", TYPE_RQ_CODE);
            logPlugin.event("bc78b0af622a504d8d1d7dc12bf84f0c", params);
        }
        // The session is read after startSearch; its start time later gives the elapsed seconds in
        // the success event.
        session = searcher.getSession();
        if (session != null) {
            session.setStartTime(System.currentTimeMillis());
        }
    }

    @Override
    public void stop() {
        L.d(LOG_TAG, "stop");
        onDestroy();
    }

    @Override
    public void onDevOnline(GwDevResp devResp) {
        L.d(LOG_TAG, "onDevOnline id: " + devResp.getGwId());
        ITuyaDevicePlugin devicePlugin = PluginManager.service(ITuyaDevicePlugin.class);
        if (devicePlugin != null) {
            // stop below runs right after this request is issued, without waiting for its
            // callback, so the callback re-reads the session from the searcher instead of using
            // the cleared field.
            devicePlugin.getDataInstance().queryDev(devResp.getGwId(), new ITuyaDataCallback<DeviceBean>() {
                @Override
                public void onSuccess(DeviceBean result) {
                    if (listener != null) {
                        listener.onActiveSuccess(result);
                        session = searcher.getSession();
                        // The success event is reported only once per session
                        if (session != null && !session.isSuccessReported()) {
                            session.setSuccessReported(true);
                            session.setEndTime(System.currentTimeMillis());
                            Map<String, Object> params = session.getSuccessParams();
                            params.put("token", token);
                            params.put("type", TYPE_RQ_CODE);
                            // Elapsed whole seconds by integer division: an activation that took
                            // 12,500 ms logs "12".
                            params.put("time", (session.getEndTime() - session.getStartTime()) / 1000 + "");
                            params.put("currentTime", System.currentTimeMillis() + "");
                            if (logPlugin != null) {
                                logPlugin.event("3c99d3ab3debaf41d896296b490d2a85", session.getSuccessParams());
                            }
                        }
                    }
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    if (listener != null) {
                        listener.onError(errorCode, errorMessage);
                    }
                }
            });
        }
        // Ends the search and timer once a device comes online, even when no device plugin is
        // available to look it up.
        stop();
    }

    @Override
    public void onDestroy() {
        L.d(LOG_TAG, "onDestroy");
        // Base cleanup runs first, then the pending timeout is removed so it cannot fire later,
        // then the searcher is destroyed and the session dropped.
        super.onDestroy();
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(MSG_TIMEOUT);
        }
        if (searcher != null) {
            searcher.onDestroy();
        }
        session = null;
    }

}
