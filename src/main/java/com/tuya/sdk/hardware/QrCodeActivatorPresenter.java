/*
 * Activates a device from a scanned QR code. start asks the server, through BusinessApi, for an
 * activation token for the uuid and home, then builds a search token and gives it to a new
 * DeviceSearcher with this presenter as listener. Found devices are converted to DeviceBeans and
 * reported as steps, an online device is looked up and reported as activated, and error lists
 * become error 1007. A main-looper timer armed with the search reports error 1006, and stop runs
 * onDestroy, which cancels the timer and destroys the searcher and the token request.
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
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.builder.TuyaQRCodeActivatorBuilder;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.interior.config.ICheckDevAcitveStatusByToken;
import com.tuya.smart.interior.config.ICheckDevActiveStatusByTokenListener;
import com.tuya.smart.interior.config.bean.ActiveTokenBean;
import com.tuya.smart.interior.device.bean.GwDevResp;
import com.tuya.smart.sdk.TuyaBaseSdk;
import com.tuya.smart.sdk.api.ITuyaActivator;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;

public class QrCodeActivatorPresenter extends BasePresenter implements ICheckDevActiveStatusByTokenListener, ITuyaActivator {
    public final static int MSG_TIMEOUT = 1;
    public static final String LOG_TAG = "TuyaQRCodeConfigImpl";
    public final long timeOut;
    public final String uuid;
    public final long homeId;
    public final ITuyaSmartActivatorListener listener;

    public QrCodeActivatorPresenter(TuyaQRCodeActivatorBuilder builder) {
        this.timeOut = builder.getTimeOut();
        this.listener = builder.getListener();
        this.uuid = builder.getUuid();
        this.homeId = builder.getHomeId();
        // The token request object exists from construction, unlike tokenChecker, which stays null
        // until a token arrives.
        this.tokenBusiness = new BusinessApi();
    }

    /**
     * Null until startWithToken gets a non-empty token, so onDestroy checks it before destroying
     * it.
     */
    public ICheckDevAcitveStatusByToken tokenChecker;
    /**
     * Only armed in startWithToken, so no timeout is reported when the token request fails or
     * returns no data.
     */
    public Handler timeoutHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_TIMEOUT) {
                // Cleans up before telling the listener about the timeout.
                stop();
                if (listener != null) {
                    listener.onError("1006", "time out");
                }
            }
            return false;
        }
    });

    public BusinessApi tokenBusiness = null;

    @Override
    public void onFind(List<GwDevResp> devResps) {
        L.d(LOG_TAG, "onFind");
        ITuyaDevicePlugin devicePlugin = PluginManager.service(ITuyaDevicePlugin.class);

        // Each found gateway yields two steps, first the device id as found, then the whole bean
        // as bound; entries the plugin cannot convert, or every entry when no plugin is returned,
        // are skipped.
        for (GwDevResp devResp : devResps) {
            DeviceBean deviceBean = null;
            if (devicePlugin != null) {
                deviceBean = devicePlugin.getDevListCacheManager().gwToDeviceBean(devResp);
            }

            if (listener != null && deviceBean != null) {
                listener.onStep("device_find", deviceBean.getDevId());
                listener.onStep("device_bind_success", deviceBean);
            }
        }
    }

    @Override
    public void onFindErrorList(List<ConfigErrorRespBean> list) {
        L.d(LOG_TAG, "onFindErrorList");
        // Unlike the online and timeout paths, this does not stop the search; a null or empty list
        // is ignored.
        if (listener != null && list != null && list.size() > 0) {
            listener.onError("1007", JSONObject.toJSONString(list));
        }
    }

    @Override
    public void start() {
        // The result comes back through this callback; the search and timer start only on success
        // with non-null data.
        tokenBusiness.requestActiveToken(uuid, homeId, new Business.ResultListener<ActiveTokenBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ActiveTokenBean data, String errorMessage) {
                // The server's error code and message are passed through to the listener
                // unchanged.
                listener.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ActiveTokenBean data, String errorMessage) {
                if (data != null) {
                    // The search token is made of region, token and secret
                    String token = TuyaSmartNetWork.getRegion() + data.getToken() + data.getSecret();
                    startWithToken(token);
                }
            }
        });

    }

    @Override
    public void stop() {
        L.d(LOG_TAG, "stop");
        onDestroy();
    }

    @Override
    public void onDevOnline(GwDevResp devResp) {
        L.d(LOG_TAG, "onDevOnline, id: " + devResp.getGwId());
        ITuyaDevicePlugin devicePlugin = PluginManager.service(ITuyaDevicePlugin.class);
        if (devicePlugin != null) {
            devicePlugin.getDataInstance().queryDev(devResp.getGwId(), new ITuyaDataCallback<DeviceBean>() {
                @Override
                public void onSuccess(DeviceBean result) {
                    if (listener != null) {
                        listener.onActiveSuccess(result);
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
        // Stops the search and timer right after the lookup is issued, without waiting for its
        // result.
        stop();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        L.d(LOG_TAG, "onDestroy");
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(MSG_TIMEOUT);
        }
        if (tokenChecker != null) {
            tokenChecker.onDestroy();
        }

        if (tokenBusiness != null) {
            tokenBusiness.onDestroy();
        }
    }

    /**
     * An empty token returns here without searching or arming the timer, so the listener gets no
     * error for it.
     */
    private void startWithToken(String token) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // A new searcher is made for each token, using the application context and this presenter
        // as listener.
        this.tokenChecker = new DeviceSearcher(TuyaBaseSdk.getApplication(), token, this);
        L.d(LOG_TAG, "start");
        tokenChecker.startSearch();
        timeoutHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, timeOut);
    }
}
