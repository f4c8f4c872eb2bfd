package com.tuya.sdk.device;

import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.sdk.bean.ProductStandardConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the Tuya SDK's device and group cache; devices come from DeviceManager, groups from GroupCache. */
public class GroupManager {
    private static final GroupManager INSTANCE = new GroupManager();
    private final List<ProductStandardConfig> standardProductConfigs = new CopyOnWriteArrayList<>();

    public static GroupManager getInstance() {
        return INSTANCE;
    }

    public DeviceBean getDev(String devId) {
        return DeviceManager.getInstance().getDev(devId);
    }

    /** The cached group, else the group as the cloud answers it. */
    public void getGroupBean(long groupId, ITuyaDataCallback<GroupBean> callback) {
        GroupBean groupBean = GroupCache.getInstance().getGroupBean(groupId);
        if (groupBean != null) {
            callback.onSuccess(groupBean);
        } else {
            new DeviceDataManager().getGroup(groupId, callback);
        }
    }

    /** Keeps the products' standard function schemas the cloud answered; none for a null answer. */
    public void putStandardProductConfig(List<ProductStandardConfig> configs) {
        if (configs != null) {
            standardProductConfigs.addAll(configs);
        }
    }

    /** The sub-device as its gateway's cloud record answers it. */
    public void querySubDev(String subDevId, String gwId, ITuyaDataCallback<DeviceBean> callback) {
        new DeviceDataManager().getSubDev(gwId, subDevId, callback);
    }
}
