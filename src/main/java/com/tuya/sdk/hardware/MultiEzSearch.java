/*
 * Drives the search side of multi-device configuration. It starts EZ config with the SSID, the
 * password and a key made from region, token and secret, then polls on the presenter's handler
 * with a 2-second timer. A timeout message asks the model to activate the token. A gateway-list
 * message re-arms the timer and turns gateways into devices, and a failure message re-arms it
 * unless the error code is EXPIRE. Two maps make each gateway id trigger onFind once and be
 * handled as online once. While isStopped is set, handler messages are ignored and no timer is
 * scheduled.
 */
package com.tuya.sdk.hardware;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.tuya.sdk.bluetooth.HomeDeviceStore;
import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.TuyaCache;
import com.tuya.smart.android.config.bean.ConfigErrorRespBean;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.interior.api.ITuyaHardwarePlugin;
import com.tuya.smart.interior.config.bean.ActiveTokenBean;
import com.tuya.smart.interior.device.ITuyaDeviceDataCacheManager;
import com.tuya.smart.interior.device.bean.GwDevResp;
import com.tuya.smart.sdk.TuyaBaseSdk;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiEzSearch extends BasePresenter {
    public static final String TAG = "MultiEZSearchNew";

    public ConfigBuilder config;
    public final ActivatorModel ezConfigProxy;
    public String ssid;
    public String password;

    public ITuyaHardwarePlugin hardwarePlugin = PluginManager.service(ITuyaHardwarePlugin.class);
    public ITuyaDevicePlugin devicePlugin = PluginManager.service(ITuyaDevicePlugin.class);

    public String token;
    /**
     * Gateway ids already passed to onFind. A batch made up only of ids found here does not fire
     * onFind again.
     */
    public Map<String, Boolean> seenGwIds = new HashMap<>();
    /**
     * Gateway ids already handled as online, so each one is fetched or announced only once.
     */
    public Map<String, Boolean> activatedGwIds = new HashMap<>();
    /**
     * Message code for the poll timer. It is separate from the result codes 8, 9 and 18 handled
     * below.
     */
    public static final int MSG_SEARCH_TIMEOUT = 23;
    public boolean isStopped;

    public SearchListener searchListener;

    public EventTracker configCallback;

    /**
     * Session with three parameter maps. The step map holds the latest stage, such as token,
     * online or update_device, and ConfigImpl reads the whole session for timing and reporting.
     */
    public ActivationSession stepTrace = new ActivationSession(new HashMap<String, Object>(), new HashMap<String, Object>(), new HashMap<String, Object>());

    public MultiEzSearch(Context context) {
        super(context);
        // The model receives this presenter's handler, which is the same one that handleMessage
        // serves.
        ezConfigProxy = new GatewayBindModel(TuyaSmartNetWork.getAppContext(), mHandler);
    }
    //检测到设备后重新计时
    private void scheduleTokenTimeout() {
        // A stopped search never re-arms the timer, and that ends the poll cycle.
        if (isStopped) {
            return;
        }
        // Each call adds one delayed message. Pending messages are removed only in stopSearch().
        mHandler.sendEmptyMessageDelayed(MSG_SEARCH_TIMEOUT, 2000);
    }

    private void stopEzConfig() {
        if (hardwarePlugin != null) {
            L.d(TAG, "stop ez config");
            hardwarePlugin.getEZInstance().stopConfig();
        }
    }

    public void stopSearch() {
        // Clearing both maps means a later restart treats every gateway as new again.
        seenGwIds.clear();
        activatedGwIds.clear();
        isStopped = true;
        stopEzConfig();
        // Removing the pending timer ends the poll loop. Any later result is dropped because
        // handleMessage returns early.
        mHandler.removeMessages(MSG_SEARCH_TIMEOUT);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages that arrive after stopSearch() are dropped without reaching the base presenter.
        if (isStopped) {
            return false;
        }
        switch (msg.what) {
            case 8:
                if (stepTrace != null) {
                    stepTrace.getStepParams().put("step", "token_failure");
                    if (msg.obj instanceof Result) {
                        stepTrace.getStepParams().put("errorCode", ((Result) msg.obj).errorCode);
                    }
                }
                if (configCallback != null) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("step", "token_failure");
                    configCallback.trackEvent(null, params);
                }
                // Any error other than EXPIRE keeps polling. With EXPIRE no timer is set, so
                // polling stops for this token.
                if (!TextUtils.equals(((Result) msg.obj).getErrorCode(), "EXPIRE")) {
                    scheduleTokenTimeout();
                }
                break;
            case 9:
                // The timer is re-armed before handling, so polling goes on every 2 s while
                // gateway lists keep arriving.
                scheduleTokenTimeout();
                handleGwDevices((ArrayList<GwDevResp>) ((Result) msg.obj).getObj());
                break;
            case 18:
                if (searchListener != null) {
                    searchListener.onFindErrorList((List<ConfigErrorRespBean>) ((Result) msg.obj).getObj());
                }
                break;
            case MSG_SEARCH_TIMEOUT:
                if (stepTrace != null) {
                    stepTrace.getStepParams().put("step", "token");
                }
                if (configCallback != null) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("step", "token");
                    configCallback.trackEvent(null, params);
                }
                // Each timeout asks the model to activate the current token. The next timer is set
                // only when a code 8 or 9 message arrives.
                ezConfigProxy.activate(token);
                break;
            default:
                break;
        }
        // Every message that gets past the isStopped check, known or not, is also passed to the
        // base presenter.
        return super.handleMessage(msg);
    }

    @Override
    public void onDestroy() {
        stopEzConfig();
        ezConfigProxy.onDestroy();
        stopSearch();
    }

    private void notifyDevOnline(DeviceBean bean) {
        if (searchListener != null) {
            searchListener.onDevOnline(bean);
        }
    }

    //处理返回要激活的信息
    private void handleGwDevices(ArrayList<GwDevResp> gwList) {
        if (devicePlugin == null) {
            return;
        }
        // A null or empty list changes no state and fires no callback.
        if (gwList == null || gwList.size() == 0) {
            return;
        }
        List<GwDevResp> newGwList = new ArrayList<>();
        List<DeviceBean> dataList = new ArrayList<>();
        // Example: poll 1 returns A offline, so A is new, the step becomes online, and onFind gets
        // [A]. Poll 2 returns A online with no mesh id, so A is not new, updateDeviceInfo(A) runs
        // once, and onFind is not called.
        for (GwDevResp gwResp : gwList) {
            String rid = gwResp.getGwId();
            DeviceBean dev = devicePlugin.getDevListCacheManager().gwToDeviceBean(gwResp);
            if (seenGwIds.get(rid) == null) {//非第一次发现的设置不再回传给调用方
                newGwList.add(gwResp);
                seenGwIds.put(rid, true);
            }
            // Only online gateways are activated. Offline ones just record the online step on each
            // poll.
            if (gwResp.getIsOnline()) {
                if (activatedGwIds.get(rid) == null) {
                    //如果没有Id说明是新增的设备，需要获取服务器端的device信息
                    if (TextUtils.isEmpty(gwResp.getMeshId())) {
                        updateDeviceInfo(dev);
                    } else {
                        notifyDevOnline(dev);
                        MeshCache.saveMeshGateway(gwResp.getMeshId(), gwResp.getGwId());
                    }
                    activatedGwIds.put(rid, true);
                }
            } else {
                if (stepTrace != null) {
                    stepTrace.getStepParams().put("step", "online");
                }
                if (configCallback != null) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("step", "online");
                    configCallback.trackEvent(null, params);
                }
            }
            // Every gateway in the batch goes into dataList, whether it has been seen before or
            // not.
            dataList.add(dev);
        }
        // onFind fires only if at least one gateway is new, but it then receives the whole batch.
        if (searchListener != null && !newGwList.isEmpty()) {
            searchListener.onFind(dataList);
        }
    }

    private void updateDeviceInfo(DeviceBean device) {
        if (null != devicePlugin) {
            final ITuyaDeviceDataCacheManager dataCacheManager = devicePlugin.newTuyaDeviceDataCacheManager();
            if (stepTrace != null) {
                stepTrace.getStepParams().put("step", "update_device");
            }
            if (configCallback != null) {
                Map<String, Object> params = new HashMap<>();
                params.put("step", "update_device");
                configCallback.trackEvent(null, params);
                dataCacheManager.setTraceIdAndBizDm(configCallback.getUniqueId(), "device_config_add");
            }
            // The lookup is asynchronous, and the device is announced through onDevOnline only on
            // success.
            dataCacheManager.getDevice(device.getDevId(), new ITuyaDataCallback<DeviceBean>() {
                @Override
                public void onSuccess(DeviceBean result) {
                    L.d(TAG, "get device info from server success");
                    // The shared cache maps the token to a home id. When an entry exists, the
                    // device add is sent for that home.
                    Object obj = TuyaCache.getInstance().getKey(config.getToken());
                    if (obj != null) {
                        long hId = (Long) obj;
                        HomeDeviceStore.sendDeviceAdd(hId, result.getDevId());
                    }
                    notifyDevOnline(result);
                }

                @Override
                public void onError(String errorCode, String errorMsg) {
                    L.d(TAG, "get device info from server error");
                    if (configCallback != null) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("step", "update_device_failure");
                        configCallback.trackEvent(null, params);
                        dataCacheManager.setTraceIdAndBizDm(configCallback.getUniqueId(), "device_config_add");
                    }
                }
            });
        }

        // Runs whenever both latitude and longitude are non-empty, even if devicePlugin is null.
        if (!TextUtils.isEmpty(TuyaBaseSdk.getLatitude()) && !TextUtils.isEmpty(TuyaBaseSdk.getLongitude())) {
            BusinessApi businessApi = new BusinessApi();
            businessApi.reportDevice(device.getDevId());
        }
    }

    public void restartSearch() {
        // isStopped is reset first so the timer can be scheduled. An empty token starts nothing,
        // and then no polling happens.
        isStopped = false;
        String token = config.getToken();
        if (!TextUtils.isEmpty(token)) {
            startWithToken(new ActiveTokenBean(token));
        }
        // Only activatedGwIds is cleared, so gateways seen before the restart can be activated
        // again without being reported to onFind again.
        activatedGwIds.clear();
    }

    /**
     * Must be called before restartSearch(), which reads the token from this builder.
     */
    public void setConfig(ConfigBuilder config) {
        this.config = config;
        this.password = config.getPassword();
        this.ssid = config.getSsid();
    }

    public void setCallback(EventTracker callback) {
        configCallback = callback;
        // The tracker also goes to the model, so both record steps through the same tracker.
        ezConfigProxy.setCallback(callback);
    }

    private void startWithToken(ActiveTokenBean bean) {
        this.token = bean.getToken();
        // The EZ key is the region, token and secret concatenated in that order.
        startEzConfig(TuyaSmartNetWork.getRegion() + bean.getToken() + bean.getSecret());
        scheduleTokenTimeout();
    }

    private void startEzConfig(String key) {
        // Any running EZ config is stopped first, so starting again replaces the previous one.
        stopEzConfig();
        if (hardwarePlugin != null) {
            L.d(TAG, "start ez config");
            hardwarePlugin.getEZInstance().startConfig(ssid, password, key);
        }
    }

    public ActivationSession getStepTrace() {
        return stepTrace;
    }

    public void setSearchListener(SearchListener listener) {
        searchListener = listener;
    }

    /**
     * Receives results from handleGwDevices, from the server lookup in updateDeviceInfo, and from
     * message 18.
     */
    public interface SearchListener {
        void onDevOnline(DeviceBean bean);

        void onFind(List<DeviceBean> dataList);

        void onFindErrorList(List<ConfigErrorRespBean> list);
    }
}
