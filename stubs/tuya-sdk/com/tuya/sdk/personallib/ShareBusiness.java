package com.tuya.sdk.personallib;

import com.tuya.sdk.personal.bean.AddShareInfoBean;
import com.tuya.sdk.personal.bean.DevShareUserBean;
import com.tuya.sdk.personal.bean.UserReceivedShareBean;
import com.tuya.sdk.personal.bean.UserReceivedShareInfoBean;
import com.tuya.sdk.personal.bean.UserShareInfoBean;
import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.home.sdk.bean.DeviceType;
import com.tuya.smart.home.sdk.bean.PersonBean;
import com.tuya.smart.home.sdk.bean.SharerInfoBean;
import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.interior.device.bean.GroupRespBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Tuya SDK's sharing cloud calls (ShareManagerImpl): each posts one API call of the signed-in
 * user with its arguments as post data.
 */
public class ShareBusiness extends Business {

    private static ApiParams params(String apiName, Object... keyValues) {
        ApiParams params = new ApiParams(apiName, "1.0");
        params.setSessionRequire(true);
        for (int i = 0; i < keyValues.length; i += 2) {
            params.putPostData((String) keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    public void queryShareDevFromInfo(String devId, ResultListener<SharerInfoBean> listener) {
        asyncRequest(params("tuya.m.device.share.sharer.get", "devId", devId), SharerInfoBean.class, listener);
    }

    public void queryDevShareUserList(String devId, ResultListener<ArrayList<DevShareUserBean>> listener) {
        asyncArrayList(params("tuya.m.device.share.users.list", "devId", devId), DevShareUserBean.class, listener);
    }

    public void queryShareReceivedUserList(ResultListener<ArrayList<UserReceivedShareBean>> listener) {
        asyncArrayList(params("tuya.m.share.received.list"), UserReceivedShareBean.class, listener);
    }

    public void queryUserShareList(long homeId, ResultListener<ArrayList<PersonBean>> listener) {
        asyncArrayList(params("tuya.m.share.sent.list", "homeId", homeId), PersonBean.class, listener);
    }

    public void removeReceivedDevShare(String devId, ResultListener<Boolean> listener) {
        asyncRequestBoolean(params("tuya.m.device.share.received.remove", "devId", devId), listener);
    }

    public void removeReceivedUserShare(long relationId, ResultListener<Boolean> listener) {
        asyncRequestBoolean(params("tuya.m.share.received.remove", "relationId", relationId), listener);
    }

    public void removeUserShare(long relationId, ResultListener<Boolean> listener) {
        asyncRequestBoolean(params("tuya.m.share.sent.remove", "relationId", relationId), listener);
    }

    public void renameReceivedShareNickname(long relationId, String name, ResultListener<Boolean> listener) {
        asyncRequestBoolean(params("tuya.m.share.received.rename", "relationId", relationId, "name", name), listener);
    }

    public void renameShareNickname(long relationId, String name, ResultListener<Boolean> listener) {
        asyncRequestBoolean(params("tuya.m.share.sent.rename", "relationId", relationId, "name", name), listener);
    }

    public void addShare(long homeId, String receiver, String countryCode, List<String> devIds, List<String> groupIds,
                         List<String> meshIds, boolean errorTip, ResultListener<AddShareInfoBean> listener) {
        asyncRequest(params("tuya.m.share.add", "homeId", homeId, "receiver", receiver, "countryCode", countryCode,
                "devIds", devIds, "groupIds", groupIds, "meshIds", meshIds, "errorTip", errorTip), AddShareInfoBean.class, listener);
    }

    public void addShareUsersByDevices(long homeId, String receiver, String countryCode, List<String> devIds,
                                       ResultListener<AddShareInfoBean> listener) {
        addShare(homeId, receiver, countryCode, devIds, null, null, false, listener);
    }

    public void getReceivedShareInfo(long relationId, ResultListener<UserReceivedShareInfoBean> listener) {
        asyncRequest(params("tuya.m.share.received.get", "relationId", relationId), UserReceivedShareInfoBean.class, listener);
    }

    public void getUserShareInfo(long relationId, ResultListener<UserShareInfoBean> listener) {
        asyncRequest(params("tuya.m.share.sent.get", "relationId", relationId), UserShareInfoBean.class, listener);
    }

    public void addShareDevices(long relationId, List<String> devIds, ResultListener<Boolean> listener) {
        asyncRequestBoolean(params("tuya.m.share.devices.add", "relationId", relationId, "devIds", devIds), listener);
    }

    public void updateShareValidity(long relationId, String name, long validStart, long validEnd, ResultListener<Boolean> listener) {
        asyncRequestBoolean(params("tuya.m.share.validity.update", "relationId", relationId, "name", name,
                "validStart", validStart, "validEnd", validEnd), listener);
    }

    public void setShareTime(long relationId, String name, long validStart, long validEnd, ResultListener<Boolean> listener) {
        asyncRequestBoolean(params("tuya.m.share.time.set", "relationId", relationId, "name", name,
                "validStart", validStart, "validEnd", validEnd), listener);
    }

    public void addShareForDevice(String devId, long relationId, ResultListener<Boolean> listener) {
        asyncRequestBoolean(params("tuya.m.device.share.add", "devId", devId, "relationId", relationId), listener);
    }

    public void removeShareForDevice(String devId, long relationId, ResultListener<Boolean> listener) {
        asyncRequestBoolean(params("tuya.m.device.share.remove", "devId", devId, "relationId", relationId), listener);
    }

    public void updateShareForDevice(String devId, long relationId, ResultListener<Boolean> listener) {
        asyncRequestBoolean(params("tuya.m.device.share.update", "devId", devId, "relationId", relationId), listener);
    }

    public void queryDeviceRespList(ResultListener<ArrayList<DeviceRespBean>> listener) {
        asyncArrayList(params("tuya.m.device.share.received.devices"), DeviceRespBean.class, listener);
    }

    public void setShareEnabled(long relationId, boolean enabled, ResultListener<Boolean> listener) {
        asyncRequestBoolean(params("tuya.m.share.enable.set", "relationId", relationId, "enabled", enabled), listener);
    }

    public void setShareRemark(String remark, long relationId, ResultListener<Boolean> listener) {
        asyncRequestBoolean(params("tuya.m.share.remark.set", "relationId", relationId, "remark", remark), listener);
    }

    public void removeShareGroup(int groupId, ResultListener<Boolean> listener) {
        asyncRequestBoolean(params("tuya.m.group.share.remove", "groupId", groupId), listener);
    }

    public void queryGroupRespList(ResultListener<ArrayList<GroupRespBean>> listener) {
        asyncArrayList(params("tuya.m.group.share.received.list"), GroupRespBean.class, listener);
    }

    public void queryShareCount(String devId, DeviceType devType, String nodeId, String dpIds, ResultListener<Integer> listener) {
        asyncRequest(params("tuya.m.device.share.count", "devId", devId, "devType", devType, "nodeId", nodeId, "dpIds", dpIds),
                Integer.class, listener);
    }
}
