package com.tuya.sdk.device;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.device.bean.GroupDeviceRespBean;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.interior.device.bean.GroupRespBean;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Tuya SDK's group cloud calls, made through Business as DeviceUpgradeApi makes its own. */
public class GroupRequestClient extends Business {
    public static final String groupAddApi = "tuya.m.device.group.add";
    public static final String groupGetApi = "tuya.m.device.group.get";
    public static final String groupDeviceListApi = "tuya.m.device.group.device.list";
    public static final String groupDeviceUpdateApi = "tuya.m.device.group.device.update";

    public void createGroup(long homeId, String name, String productId, List<String> devIds, ResultListener<GroupRespBean> listener) {
        ApiParams apiParams = new ApiParams(groupAddApi, "2.0");
        apiParams.setSessionRequire(true);
        apiParams.setGid(homeId);
        apiParams.putPostData("name", name);
        apiParams.putPostData("productId", productId);
        apiParams.putPostData("devIds", devIds);
        asyncRequest(apiParams, GroupRespBean.class, listener);
    }

    public void createGroupLegacy(long homeId, String name, List<String> devIds, ResultListener<GroupRespBean> listener) {
        ApiParams apiParams = new ApiParams(groupAddApi, "1.0");
        apiParams.setSessionRequire(true);
        apiParams.setGid(homeId);
        apiParams.putPostData("name", name);
        apiParams.putPostData("devIds", devIds);
        asyncRequest(apiParams, GroupRespBean.class, listener);
    }

    public void getGroupInfo(Long groupId, ResultListener<GroupRespBean> listener) {
        ApiParams apiParams = new ApiParams(groupGetApi, "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("groupId", groupId);
        asyncRequest(apiParams, GroupRespBean.class, listener);
    }

    public void queryGroupDevices(long homeId, String productId, long time, ResultListener<ArrayList<GroupDeviceRespBean>> listener) {
        ApiParams apiParams = new ApiParams(groupDeviceListApi, "1.0");
        apiParams.setSessionRequire(true);
        apiParams.setGid(homeId);
        apiParams.putPostData("productId", productId);
        apiParams.putPostData("time", time);
        asyncArrayList(apiParams, GroupDeviceRespBean.class, listener);
    }

    public void getGroupDeviceList(long requestId, long groupId, String productId, ResultListener<ArrayList<GroupDeviceRespBean>> listener) {
        getMeshGroupDeviceList(requestId, groupId, productId, null, listener);
    }

    /** The request id (-1 for none) is not sent. */
    public void getMeshGroupDeviceList(long requestId, long groupId, String productId, String meshId, ResultListener<ArrayList<GroupDeviceRespBean>> listener) {
        ApiParams apiParams = new ApiParams(groupDeviceListApi, "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("groupId", groupId);
        apiParams.putPostData("productId", productId);
        if (meshId != null) {
            apiParams.putPostData("meshId", meshId);
        }
        asyncArrayList(apiParams, GroupDeviceRespBean.class, listener);
    }

    public void updateGroupDevices(long homeId, List<String> devIds, long groupId, ResultListener<Boolean> listener) {
        ApiParams apiParams = new ApiParams(groupDeviceUpdateApi, "1.0");
        apiParams.setSessionRequire(true);
        apiParams.setGid(homeId);
        apiParams.putPostData("groupId", groupId);
        apiParams.putPostData("devIds", devIds);
        asyncRequest(apiParams, Boolean.class, listener);
    }
}
