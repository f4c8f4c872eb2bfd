/*
 * Wraps device cloud API calls used during Bluetooth pairing and data reporting. Each method
 * builds an ApiParams with an API name and version, fills in the post data, and passes it to the
 * inherited Business request helpers, which deliver the parsed response type to the listener.
 * Register and activate choose between a newer and an older API version based on isNewEncr,
 * trimming the authKey on one path and hashing it on the other. Both also attach the home id from
 * the BLE manager singleton.
 */
package com.tuya.sdk.bluetooth;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tuya.sdk.ble.core.bean.BLEActiveBean;
import com.tuya.sdk.ble.core.bean.BLERegisterBean;
import com.tuya.sdk.ble.core.connect.bean.AuthKeyBean;
import com.tuya.sdk.ble.core.connect.bean.SecurityRandomEncrypt;
import com.tuya.sdk.ble.core.connect.bean.SecurityServerCert;
import com.tuya.sdk.ble.core.open.TuyaBleManager;
import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.MD5Util;
import com.tuya.smart.android.common.utils.TyCommonUtil;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.business.BusinessResult;
import com.tuya.smart.interior.config.bean.ConfigDevResp;

import java.util.HashMap;

public class DeviceBusiness extends Business {

    /**
     * These API names are sent as the request method; each call chooses its own version string.
     */
    public static final String ACTIVE_API = "tuya.m.device.active";  //激活
    public static final String REGISTER_API = "tuya.m.device.register";  //注册
    public static final String DP_REPORT_API = "tuya.m.device.dp.report"; //上报dp点
    public static final String DP_REPORT_FILTER_API = "tuya.m.device.dp.report.filter"; //上报dp点过滤
    public static final String LIST_TOKEN_API = "tuya.m.device.list.token";  //获取设备列表
    public static final String DP_BATCH_REPORT_API = "tuya.m.device.dp.batchreport";  //批量上报dps
    public static final String UPDATE_API = "tuya.m.device.update";  //更新设备版本信息
    public static final String LOCATION_UPDATE_API = "s.m.gw.location.update";  //更新网关位置


    /**
     * 设备注册
     *
     * @param isNewEncr  为 true 时使用 2.0 接口，authKey 截取前 32 位；否则使用 1.0 接口并做 MD5
     */
    public void registerDevice(boolean isNewEncr, String uuid, String authKey,
                               String productKey, String mac, ResultListener<BLERegisterBean> resultListener) {
        ApiParams apiParams = null;
        if (isNewEncr) {
            apiParams = new ApiParams(REGISTER_API, "2.0");
            // Only keys longer than 32 characters are cut: a 40-character key keeps its first 32,
            // and a 20-character key is sent unchanged. A null authKey throws a
            // NullPointerException here.
            if(authKey.length()>32){
                authKey = authKey.substring(0,32);
            }
        } else {
            apiParams = new ApiParams(REGISTER_API, "1.0");
            // The 1.0 API receives the result of MD5Util.md5AsBase64For16 in place of the raw key.
            authKey = MD5Util.md5AsBase64For16(authKey);
        }
        // The group id is read from the manager each time the method is called, so it follows
        // whichever home is current.
        apiParams.setGid(TuyaBleManager.INSTANCE.getHomeId());
        apiParams.putPostData("uuid", uuid);
        apiParams.putPostData("encryptedAuthKey", authKey);
        apiParams.putPostData("productKey", productKey);
        apiParams.putPostData("mac", mac);
        // ability is always 5, both here and in activeDevice.
        apiParams.putPostData("ability", 5);
        // The response is parsed into a BLERegisterBean and passed to resultListener after this
        // method has already returned.
        asyncRequest(apiParams, BLERegisterBean.class, resultListener);
    }

    /**
     * 获取服务器时间
     */
    public void getServerTime(ResultListener<Long> listener) {
        ApiParams apiParams = new ApiParams("atop.public.gettime", "1.0");
        // This is the only request in this class that explicitly turns off the session
        // requirement.
        apiParams.setSessionRequire(false);
        asyncRequest(apiParams, Long.class, "time", listener);
    }

    /**
     * 获取设备列表
     */
    public void fetchDeviceListToken(String listToken, ResultListener<ConfigDevResp> resultListener) {
        // Uses version 5.0 of the list API and sends the list token under the key "token".
        ApiParams apiParams = new ApiParams(LIST_TOKEN_API, "5.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("token", listToken);
        asyncRequest(apiParams, ConfigDevResp.class, resultListener);
    }

    public void getAuthKey(String uuid, ResultListener<AuthKeyBean> resultListener) {
        ApiParams apiParams = new ApiParams("tuya.m.device.auth.key.get", "1.0");
        apiParams.setSessionRequire(true);
        // Like register and activate, this request is scoped to the current home id.
        apiParams.setGid(TuyaBleManager.INSTANCE.getHomeId());
        apiParams.putPostData("uuid", uuid);
        asyncRequest(apiParams, AuthKeyBean.class, resultListener);
    }

    public void validateDevCert(String devCert, String uuid, ResultListener<String> resultListener) {
        ApiParams apiParams = new ApiParams("tuya.device.sec.devcert.validate", "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("uuid", uuid);
        apiParams.putPostData("devCert", devCert);
        // The validation result is parsed as a String rather than a Boolean.
        asyncRequest(apiParams, String.class, resultListener);
    }

    /**
     * 激活设备
     */
    public void activeDevice(boolean isNewEncr, String devId, String authKey, String productKey,
                             String pv, String sv,String mcuVer, boolean isShare, boolean generateBeaconKey, ResultListener<BLEActiveBean> resultListener) {
        ApiParams apiParams = null;
        if (isNewEncr) {
            apiParams = new ApiParams(ACTIVE_API, "4.0");
            // Uses the same 32-character cut as registerDevice, so a key of 32 characters or fewer
            // is passed through unchanged.
            if(authKey.length()>32){
                authKey = authKey.substring(0,32);
            }
            apiParams.putPostData("isShare",isShare);
            // Only the 4.0 API gets isShare and an options JSON string. generateBeaconKey is
            // always included, and mcuVer is added only when it is not null or empty; for example,
            // false with no mcuVer gives {"generateBeaconKey":false}.
            HashMap options = new HashMap();
            options.put("generateBeaconKey",generateBeaconKey);
            if (!TextUtils.isEmpty(mcuVer)) {
                options.put("mcuVer",mcuVer);
            }
            apiParams.putPostData("options", JSON.toJSONString(options));
        } else {
            // The 2.0 path sends no isShare, options or mcuVer, so those arguments have no effect
            // when isNewEncr is false.
            apiParams = new ApiParams(ACTIVE_API, "2.0");
            authKey = MD5Util.md5AsBase64For16(authKey);
        }
        // Fields from here on are shared by both versions. bindUser is always true, and timeZone
        // is read from TyCommonUtil at call time.
        apiParams.setGid(TuyaBleManager.INSTANCE.getHomeId());
        apiParams.setSessionRequire(true);
        apiParams.putPostData("devId", devId);
        apiParams.putPostData("encryptedAuthKey", authKey);
        apiParams.putPostData("productKey", productKey);
        apiParams.putPostData("pv", pv);
        apiParams.putPostData("sv", sv);
        apiParams.putPostData("ability", 5);
        apiParams.putPostData("timeZone", TyCommonUtil.getTimeZone());
        apiParams.putPostData("bindUser",true);
        asyncRequest(apiParams, BLEActiveBean.class, resultListener);
    }

    public void validatePpk(String uuid, String random, String encryptedRandom, ResultListener<Boolean> resultListener) {
        ApiParams apiParams = new ApiParams("tuya.device.sec.devcert.ppk.validate", "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("uuid", uuid);
        apiParams.putPostData("random", random);
        apiParams.putPostData("encryptedRandom", encryptedRandom);
        asyncRequest(apiParams, Boolean.class, resultListener);
    }

    /**
     * 上报dps点
     *
     * @param type      0：report，1：query
     * @param useFilter true：使用过滤接口
     */
    public void reportDp(String devId, String dps, int dpsTime, int type, boolean useFilter, ResultListener<Boolean> resultListener) {
        // useFilter only switches the API name; the post data is built the same way for both
        // endpoints.
        ApiParams apiParams = new ApiParams(useFilter ? DP_REPORT_FILTER_API : DP_REPORT_API, "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("devId", devId);
        apiParams.putPostData("dps", dps);
        // Only 0 and 1 add a type field. Any other value sends the request without one.
        if(type == 0){
            apiParams.putPostData("type", "report");
        }else if(type == 1){
            apiParams.putPostData("type", "query");
        }
        // A dpsTime of 0 is treated as absent, and the field is left out.
        if(dpsTime !=0){
            apiParams.putPostData("dpsTime", dpsTime);
        }
        asyncRequest(apiParams, Boolean.class, resultListener);
    }


    public void batchReportDps(String gwId, String devId, String dps, ResultListener<Boolean> resultListener) {
        // Logs every argument under the Business class's simple name as the tag.
        L.d(Business.class.getSimpleName(), "bleBatchDpsReport() called with: gwId = [" + gwId + "], devId = [" + devId + "], dps = [" + dps + "], listener = [" + resultListener + "]");
        ApiParams apiParams = new ApiParams(DP_BATCH_REPORT_API, "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("devId", devId);
        apiParams.putPostData("gwId", gwId);
        apiParams.putPostData("batchDps", dps);
        asyncRequest(apiParams, Boolean.class, resultListener);
    }

    /**
     * 获取设备绑定状态
     */
    public void getBindStatus(String devId, String encryValue, ResultListener<Boolean> resultListener) {
        ApiParams apiParams = new ApiParams("tuya.m.device.bind.status.get", "1.0");
        apiParams.setSessionRequire(true);
        // The devId argument is posted under the key "uuid", not "devId".
        apiParams.putPostData("uuid", devId);
        apiParams.putPostData("encryptValue", encryValue);
        asyncRequest(apiParams, Boolean.class, resultListener);
    }

    /**
     * Sends the same request as getBindStatus but through syncRequest, returning the
     * BusinessResult directly instead of reporting to a listener.
     */
    public BusinessResult<Boolean> getBindStatusSync(String devId, String encryValue) {
        ApiParams apiParams = new ApiParams("tuya.m.device.bind.status.get", "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("uuid", devId);
        apiParams.putPostData("encryptValue", encryValue);
        return syncRequest(apiParams, Boolean.class);
    }

    public void updateDevice(String devId, String softVer,String protocolVer,String mcuVer,ResultListener<Boolean> resultListener) {
        ApiParams apiParams = new ApiParams(UPDATE_API, "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("devId", devId);
        apiParams.putPostData("softVer", softVer);
        apiParams.putPostData("protocolVer", protocolVer);
        // TextUtils.isEmpty treats both null and "" as empty, so mcuVer is sent only when it has
        // content.
        if (!TextUtils.isEmpty(mcuVer)) {
            apiParams.putPostData("mcuVer", mcuVer);
        }
        asyncRequest(apiParams, Boolean.class, resultListener);
    }
    public void updateLocation(String gwId) {
        ApiParams apiParams = new ApiParams(LOCATION_UPDATE_API, "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("gwId", gwId);
        // No result type or listener is given, so the caller never sees the response.
        asyncRequest(apiParams);
    }

    public void fetchServerCert(ResultListener<SecurityServerCert> resultListener) {
        ApiParams apiParams = new ApiParams("tuya.device.sec.servercert.fetch", "1.0");
        apiParams.setSessionRequire(true);
        // Takes no arguments besides the listener and returns the server certificate parsed as
        // SecurityServerCert.
        asyncRequest(apiParams, SecurityServerCert.class, resultListener);
    }

    public void encryptRandom(String random, ResultListener<SecurityRandomEncrypt> resultListener) {
        ApiParams apiParams = new ApiParams("tuya.device.sec.random.encrypt", "1.0");
        apiParams.setSessionRequire(true);
        // The random value is posted as given, and the response is parsed as
        // SecurityRandomEncrypt.
        apiParams.putPostData("random", random);
        asyncRequest(apiParams, SecurityRandomEncrypt.class, resultListener);
    }
}
