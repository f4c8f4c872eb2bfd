package com.tuya.sdk.hardware;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.config.bean.ConfigErrorRespBean;
import com.tuya.smart.home.sdk.builder.TuyaGwActivatorBuilder;
import com.tuya.smart.interior.config.ICheckDevActiveStatusByTokenListener;
import com.tuya.smart.interior.device.bean.GwDevResp;
import com.tuya.smart.sdk.TuyaBaseSdk;
import com.tuya.smart.sdk.api.ITuyaActivator;
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;

/**
 * Part of the Tuya SDK's pairing layer that the first commit lacks; written from its callers. Pairs a wired gateway:
 * sends the token on the wire and asks the cloud for the devices it brought in, as GatewayRouterActivator does.
 */
public class GwDevActivatorImpl implements ITuyaActivator, ICheckDevActiveStatusByTokenListener {
    private final TuyaGwActivatorBuilder builder;
    private final ITuyaSmartActivatorListener listener;
    private DeviceSearcher searcher;

    public GwDevActivatorImpl(TuyaGwActivatorBuilder builder) {
        this.builder = builder;
        this.listener = builder.getListener();
    }

    @Override
    public void start() {
        WiredConfigWrapper.getInstance().startConfig(TuyaBaseSdk.getApplication(), builder.getToken());
        searcher = new DeviceSearcher(TuyaBaseSdk.getApplication(), builder.getToken(), this);
        searcher.startSearch();
    }

    @Override
    public void stop() {
        WiredConfigWrapper.getInstance().stopConfig();
        if (searcher != null) {
            searcher.onDestroy();
            searcher = null;
        }
    }

    @Override
    public void onDestroy() {
        stop();
    }

    @Override
    public void onFind(List<GwDevResp> devResps) {
    }

    @Override
    public void onDevOnline(GwDevResp devResp) {
        stop();
        if (listener != null) {
            DeviceBean bean = new DeviceBean();
            bean.setDevId(devResp.getId());
            bean.setName(devResp.getName());
            bean.setIconUrl(devResp.getIconUrl());
            listener.onActiveSuccess(bean);
        }
    }

    @Override
    public void onFindErrorList(List<ConfigErrorRespBean> list) {
        if (listener != null && list != null && !list.isEmpty()) {
            stop();
            listener.onError("1007", JSONObject.toJSONString(list));
        }
    }
}
