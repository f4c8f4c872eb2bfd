/*
 * Sends further device cloud requests: beacon activation, device reset, relation adding, dp
 * reporting with a sequence number, and local group validation. Each is built as an ApiParams and
 * sent through the inherited Business helpers, which report the parsed result to the listener.
 */
package com.tuya.sdk.bluetooth;

import com.alibaba.fastjson.JSON;
import com.tuya.sdk.ble.core.bean.BLEActiveBean;
import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.common.utils.TyCommonUtil;
import com.tuya.smart.android.network.Business;

import java.util.ArrayList;
import java.util.List;

public class DeviceCommandBusiness extends Business {
    public void activeBeacon(long homeId, String uuid, String authKey, String version, ResultListener<BLEActiveBean> resultListener) {

        ApiParams apiParams = new ApiParams("tuya.m.device.beacon.active", "1.0");
        // Unlike DeviceBusiness, the home id comes from the caller instead of the manager
        // singleton.
        apiParams.setGid(homeId);
        // The uuid argument is posted as "mac" and authKey as "encryptedData". pv, sv, bindUser
        // and isShare are fixed values.
        apiParams.putPostData("mac", uuid);
        apiParams.putPostData("encryptedData", authKey);
        apiParams.putPostData("ability", 5);
        apiParams.putPostData("pv", "2.0");
        apiParams.putPostData("sv", "0");
        apiParams.putPostData("timeZone", TyCommonUtil.getTimeZone());
        apiParams.putPostData("bindUser", true);
        apiParams.putPostData("isShare", false);
        asyncRequest(apiParams, BLEActiveBean.class, resultListener);
    }


    public void resetDevice(String deviceId, ResultListener<Boolean> resultListener) {
        // Version 3.0 of the reset API, with resetFactory always false.
        ApiParams apiParams = new ApiParams("tuya.m.device.reset", "3.0");
        apiParams.putPostData("devId", deviceId);
        apiParams.putPostData("resetFactory", false);
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, Boolean.class, resultListener);
    }

    public void addRelation(Object bizId, int bizType, Object parentId, int parentType, ResultListener<Boolean> resultListener) {
        ApiParams apiParams = new ApiParams("tuya.m.device.relation.add", "1.0");
        // bizId and parentId are posted as whatever objects the caller passes, with no conversion.
        apiParams.putPostData("bizId", bizId);
        apiParams.putPostData("bizType", bizType);
        apiParams.putPostData("parentId", parentId);
        apiParams.putPostData("parentType", parentType);
        asyncRequest(apiParams, Boolean.class, resultListener);
    }

    public void reportDpWithSn(String devId, String dps, int timeout, long sn, ResultListener<Boolean> resultListener) {

        ApiParams apiParams = new ApiParams("tuya.m.device.dp.report", "3.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("devId", devId);
        apiParams.putPostData("dps", dps);
        apiParams.putPostData("sn", sn);
        // A timeout of 0 still sends dpsTime, as an empty string, whereas DeviceBusiness.reportDp
        // leaves the field out. A timeout of 30 sends 30.
        if (timeout != 0) {
            apiParams.putPostData("dpsTime", timeout);
        } else {
            apiParams.putPostData("dpsTime", "");
        }

        asyncRequest(apiParams, Boolean.class, resultListener);
    }

    /**
     * 校验本地群组 id
     */
    public void validateLocalGroup(String gatewayId, List<String> localKeys, ResultListener<ArrayList<String>> resultListener) {
        ApiParams apiParams = new ApiParams("tuya.m.device.local.group.validate", "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("devId", gatewayId);
        // fastjson serializes the list into a JSON array string, so ["a","b"] is posted as the
        // text ["a","b"]. type is fixed at 4.
        apiParams.putPostData("localIds", JSON.toJSONString(localKeys));
        apiParams.putPostData("type", 4);
        // asyncArrayList parses the response as a list of Strings, which is handed to the listener
        // as an ArrayList.
        asyncArrayList(apiParams, String.class, resultListener);
    }
}
