/*
 * Builds and sends the cloud requests for device and gateway firmware upgrades: looking up upgrade
 * info, confirming an upgrade, cancelling it, and reading or saving the auto-upgrade switch. Each
 * public method fills an ApiParams with an API name, a version string and post data. It then hands
 * that to the inherited Business helpers, which pass a parsed bean, list or Boolean to the
 * caller's listener. Each confirm path also stamps a context id from genContextId and the
 * "device_ota" domain, and after issuing the request it records an event through logUpgradeEvent.
 * confirmUpgrade and confirmGatewayUpgrade both lead into the private confirmUpgradeV2.
 */
package com.tuya.sdk.device;

import android.text.TextUtils;

import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.common.utils.MD5Util;
import com.tuya.smart.android.device.bean.HardwareUpgradeBean;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.interior.device.bean.OtaAutoUpgradeRespBean;
import com.tuya.smart.interior.log.ITuyaLogPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DeviceUpgradeApi extends Business {
    /**
     * These API names are the first ApiParams argument; in this class the "tuya.m." names post a
     * devId only, while the "s.m." names also post a gwId.
     */
    public static final String deviceUpgradeInfoApi = "tuya.m.device.upgrade.info";
    public static final String deviceUpgradeConfirmApi = "tuya.m.device.upgrade.confirm";
    public static final String gwUpgradeConfirmApi = "s.m.upgrade.confirm";
    public static final String upgradeInfoApi = "s.m.upgrade.info";

    public static final String autoSwitchGetApi = "tuya.m.device.upgrade.auto.switch.get";
    public static final String cancelUpgradeApi = "tuya.m.device.upgrade.cancel";
    public static final String autoSwitchSaveApi = "tuya.m.device.upgrade.auto.switch.save";

    /**
     * 设备确认升级
     *
     * @param devId    网关或设备id
     * @param type     固件类型
     * @param listener 回调结果
     */
    public void confirmUpgradeByType(String devId, int type, final ResultListener<Boolean> listener) {
        // OtaApiVersion.version30 + "" turns the float 3.0f into the string "3.0"; unlike the
        // gateway confirm, this request does not set the session requirement.
        ApiParams apiParams = new ApiParams(deviceUpgradeConfirmApi, OtaApiVersion.version30 + "");
        apiParams.putPostData("devId", devId);
        apiParams.putPostData("type", type);
        apiParams.setCtId(genContextId(this));
        apiParams.setBizDM("device_ota");
        asyncRequest(apiParams, Boolean.class, listener);
        // The event records the firmware type as given, with the tag "v3"; the listener's result
        // plays no part in whether it is written.
        logUpgradeEvent(devId,type,"v3");
    }

    /**
     * 获取设备升级信息列表
     */
    public void getUpgradeInfoList(String devId, final ResultListener<ArrayList<UpgradeInfoBean>> listener) {
        // The version is the literal "1.1" and no session flag is set; the reply is parsed as a
        // list of UpgradeInfoBean.
        ApiParams apiParams = new ApiParams(deviceUpgradeInfoApi, "1.1");
        apiParams.putPostData("devId", devId);
        asyncArrayList(apiParams, UpgradeInfoBean.class, listener);
    }

    /**
     * Uses the same "s.m.upgrade.info" endpoint as the other gateway lookups, but at version "2.0"
     * with a HardwareUpgradeBean result; the homeId argument is posted under the gwId key.
     */
    public void getHardwareUpgradeInfo(String homeId, String devId, final ResultListener<HardwareUpgradeBean> listener) {
        ApiParams apiParams = new ApiParams(upgradeInfoApi, "2.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("gwId", homeId);
        apiParams.putPostData("devId", devId);
        asyncRequest(apiParams, HardwareUpgradeBean.class, listener);
    }

    public void getUpgradeInfoListForGateway(String gatewayId, String devId, final ResultListener<ArrayList<UpgradeInfoBean>> listener) {
        // ProtocolConstants.version20 concatenates to "2.0", the version getHardwareUpgradeInfo
        // writes as a literal; here the reply is read as a list instead of one bean.
        ApiParams apiParams = new ApiParams(upgradeInfoApi, ProtocolConstants.version20 + "");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("gwId", gatewayId);
        apiParams.putPostData("devId", devId);
        asyncArrayList(apiParams, UpgradeInfoBean.class, listener);
    }

    // 上报升级确认事件
    private void logUpgradeEvent(String devId, int deviceType, String version) {
        // If no log plugin service is registered, the lookup yields null and the event is skipped
        // without an error.
        ITuyaLogPlugin logPlugin = PluginManager.service(ITuyaLogPlugin.class);
        if (null != logPlugin) {
            Map<String, Object> params = new HashMap<>();
            params.put("devId",devId);
            params.put("firmwareType",deviceType);
            params.put("apiVersion",version);
            // The first argument is a fixed event key; params carries the id, the firmware type
            // and the version tag passed by the caller.
            logPlugin.event("95ea1e3d91c087ed372f8019289447b7", params);
        }
    }

    /**
     * 网关升级获取最新版本参数
     */
    public void getUpgradeInfo(String gwId, String devId, final ResultListener<UpgradeInfoBean> listener) {
        // The literal name equals upgradeInfoApi; at version "1.0" the reply is a single
        // UpgradeInfoBean.
        ApiParams apiParams = new ApiParams("s.m.upgrade.info", "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("gwId", gwId);
        apiParams.putPostData("devId", devId);
        asyncRequest(apiParams, UpgradeInfoBean.class, listener);
    }

    // 生成请求上下文id
    private String genContextId(Object owner) {
        // Joins the class name, the hex hash code and the current millis, then MD5-hashes the
        // result and Base64-encodes it. Example: a plain instance hashing to 255 at time 1000
        // gives "com.tuya.sdk.device.DeviceUpgradeApi@ff@1000" as input. Two calls on one instance
        // within the same millisecond give the same id.
        return MD5Util.md5AsBase64(owner.getClass().getName() + "@" + Integer.toHexString(owner.hashCode()) + "@" + System.currentTimeMillis());
    }

    /**
     * 网关升级确认（v1）
     */
    public void confirmUpgradeV1(String gwId, String devId, final ResultListener<Boolean> listener) {
        // The version 1 confirm posts both ids as given, without the empty check that
        // confirmUpgradeV2 applies to devId.
        ApiParams apiParams = new ApiParams("s.m.upgrade.confirm", "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("gwId", gwId);
        apiParams.putPostData("devId", devId);
        apiParams.setCtId(genContextId(this));
        apiParams.setBizDM("device_ota");
        asyncRequest(apiParams, Boolean.class, listener);
        // Logged with type 0 and tag "v1" whatever devId holds.
        logUpgradeEvent(devId,0,"v1");
    }

    /**
     * 保存自动升级开关
     *
     * @param devId    设备ID
     * @param value    自动升级开关值
     * @param listener 返回是否设置成功
     */
    public void saveAutoUpgradeSwitch(String devId, int value, Business.ResultListener<Boolean> listener) {
        ApiParams apiParams = new ApiParams(autoSwitchSaveApi, "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("devId", devId);
        // The int value is sent unchanged; no range is checked here.
        apiParams.putPostData("value", value);
        asyncRequest(apiParams, Boolean.class, listener);
    }

    /**
     * 获取自动升级开关
     *
     * @param devId    设备ID
     * @param listener 返回自动升级开关值
     */
    public void getAutoUpgradeSwitch(String devId, Business.ResultListener<OtaAutoUpgradeRespBean> listener) {
        ApiParams apiParams = new ApiParams(autoSwitchGetApi, "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("devId", devId);
        asyncRequest(apiParams, OtaAutoUpgradeRespBean.class, listener);
    }

    /**
     * 确认升级版本
     *
     * @param gwId     网关id
     * @param devId    子设备id，可为空
     * @param listener 回调结果
     */
    public void confirmUpgrade(String gwId, String devId, final ResultListener<Boolean> listener) {
        // This always goes to the v2 confirm, so the v1 request is reached only through
        // confirmUpgradeV1.
        confirmUpgradeV2(gwId,devId,listener);
    }

    /**
     * 网关升级确认（v2），传入devId时固件类型为9，否则为0
     */
    private void confirmUpgradeV2(String gwId, String devId, final ResultListener<Boolean> listener) {
        ApiParams apiParams = new ApiParams(gwUpgradeConfirmApi, OtaApiVersion.version30 + "");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("gwId", gwId);

        int type = 0;
        // TextUtils.isEmpty treats null and "" alike, so both leave devId out of the post data and
        // keep type 0; any other value is posted and sets type 9. Example:
        // confirmGatewayUpgrade("g1", l) passes null, so only gwId "g1" is posted.
        if (!TextUtils.isEmpty(devId)) {
            apiParams.putPostData("devId", devId);
            type = 9;
        } else {
            type = 0;
        }

        apiParams.setCtId(genContextId(this));
        apiParams.setBizDM("device_ota");
        asyncRequest(apiParams, Boolean.class, listener);
        // The type is only logged and never posted, and the gateway id fills the log's devId
        // field.
        logUpgradeEvent(gwId,type,"v2");
    }

    /**
     * 网关确认升级版本
     */
    public void confirmGatewayUpgrade(String homeId, final ResultListener<Boolean> listener) {
        // Passing null for devId takes the gateway-only branch, so the homeId ends up in the gwId
        // field.
        confirmUpgradeV2(homeId,null,listener);

    }

    /**
     * 取消升级
     *
     * @param devId    设备ID
     * @param type     升级类型
     * @param listener 取消升级结果
     */

    public void cancelUpgrade(String devId, int type, final Business.ResultListener<Boolean> listener) {
        // Unlike the confirm calls, cancel sets no context id or domain and writes no log event.
        final ApiParams apiParams = new ApiParams(cancelUpgradeApi, "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("devId", devId);
        apiParams.putPostData("type", type);
        this.asyncRequest(apiParams, Boolean.class, listener);
    }

}
