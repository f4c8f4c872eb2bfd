package com.tuya.sdk.hardware;

import com.tuya.sdk.bluetooth.DeviceBusiness;
import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.config.bean.ConfigErrorRespBean;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.business.BusinessResult;
import com.tuya.smart.home.sdk.bean.ActiveDmDeviceBean;
import com.tuya.smart.home.sdk.bean.EnvBean;
import com.tuya.smart.interior.config.bean.ActiveTokenBean;
import com.tuya.smart.interior.config.bean.ConfigDevResp;
import com.tuya.smart.interior.device.bean.GwDevResp;
import com.tuya.sdk.config.bean.GwBindResultBean;
import com.tuya.smart.sdk.TuyaBaseSdk;

import java.util.ArrayList;
import java.util.Map;

/** Part of the Tuya SDK's pairing layer that the first commit lacks: its cloud calls, through Business; written from its callers. */
public class BusinessApi extends Business {
    public static final String TOKEN_API = "tuya.m.device.token.create";
    public static final String GW_LIST_API = "tuya.m.device.gw.list";
    public static final String GW_QUERY_API = "tuya.m.device.gw.get";
    public static final String GW_BIND_API = "tuya.m.device.gw.bind";
    public static final String GROUP_BIND_API = "tuya.m.device.token.bind";
    public static final String CONFIG_ERROR_API = "tuya.m.device.config.error.get";
    public static final String DM_ACTIVE_API = "tuya.m.device.dm.active";
    public static final String ENV_API = "tuya.m.device.env.get";
    public static final String REPORT_API = "tuya.m.device.location.report";

    private String eventId;

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    private ApiParams params(String api) {
        ApiParams params = new ApiParams(api, "1.0");
        params.setSessionRequire(true);
        if (eventId != null) {
            params.setCtId(eventId);
        }
        return params;
    }

    public void requestActiveToken(String uuid, long homeId, ResultListener<ActiveTokenBean> listener) {
        ApiParams params = params(TOKEN_API);
        params.putPostData("uuid", uuid);
        params.putPostData("homeId", homeId);
        asyncRequest(params, ActiveTokenBean.class, listener);
    }

    public void listGwDevices(String gwId, ResultListener<ArrayList<GwDevResp>> listener) {
        ApiParams params = params(GW_LIST_API);
        params.putPostData("gwId", gwId);
        asyncArrayList(params, GwDevResp.class, listener);
    }

    public void queryGwDevById(String uuid, String productKey, ResultListener<GwDevResp> listener) {
        ApiParams params = params(GW_QUERY_API);
        params.putPostData("uuid", uuid);
        params.putPostData("productKey", productKey);
        asyncRequest(params, GwDevResp.class, listener);
    }

    public void bindGwByGwIds(ArrayList<String> gwIds, String productKey, ResultListener<ArrayList<GwBindResultBean>> listener) {
        ApiParams params = params(GW_BIND_API);
        params.putPostData("gwIds", gwIds);
        params.putPostData("productKey", productKey);
        asyncArrayList(params, GwBindResultBean.class, listener);
    }

    /** The devices a pairing token brought in, as DeviceBusiness lists them. */
    public void queryActivatedDevices(String token, ResultListener<ConfigDevResp> listener) {
        new DeviceBusiness().fetchDeviceListToken(token, listener);
    }

    /** The blocking form of queryActivatedDevices, for a polling thread. */
    public BusinessResult<ConfigDevResp> getDevsByToken(String token) {
        ApiParams params = new ApiParams(DeviceBusiness.LIST_TOKEN_API, "5.0");
        params.setSessionRequire(true);
        params.putPostData("token", token);
        return syncRequest(params, ConfigDevResp.class);
    }

    public void bindDevGroup(String token, Long timeout, ResultListener<Boolean> listener) {
        ApiParams params = params(GROUP_BIND_API);
        params.putPostData("token", token);
        params.putPostData("timeout", timeout);
        asyncRequestBoolean(params, listener);
    }

    public void getConfigError(String gwId, String uuid, String errorCode, ResultListener<ConfigErrorRespBean> listener) {
        ApiParams params = params(CONFIG_ERROR_API);
        params.putPostData("gwId", gwId);
        params.putPostData("uuid", uuid);
        params.putPostData("errorCode", errorCode);
        asyncRequest(params, ConfigErrorRespBean.class, listener);
    }

    public void activeDmDevice(Map<String, Object> postData, ResultListener<ActiveDmDeviceBean> listener) {
        ApiParams params = params(DM_ACTIVE_API);
        for (Map.Entry<String, Object> entry : postData.entrySet()) {
            params.putPostData(entry.getKey(), entry.getValue());
        }
        asyncRequest(params, ActiveDmDeviceBean.class, listener);
    }

    public void getEnv(ResultListener<EnvBean> listener) {
        asyncRequest(params(ENV_API), EnvBean.class, listener);
    }

    /** Tells the cloud where a newly paired device stands. */
    public void reportDevice(String devId) {
        ApiParams params = params(REPORT_API);
        params.putPostData("devId", devId);
        params.putPostData("lat", TuyaBaseSdk.getLatitude());
        params.putPostData("lon", TuyaBaseSdk.getLongitude());
        asyncRequest(params);
    }
}
