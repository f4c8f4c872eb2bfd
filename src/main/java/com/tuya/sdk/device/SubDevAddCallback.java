/*
 * Handles success of a sub-device add by logging its online state and asking GroupManager to query
 * the sub-device through its gateway.
 */
package com.tuya.sdk.device;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

public class SubDevAddCallback implements ITuyaDataCallback<DeviceBean> {
    public final SubDevAddHelper helper;
    public final String subDevId;
    public final String gwId;

    public SubDevAddCallback(SubDevAddHelper helper, String subDevId, String gwId) {
        this.helper = helper;
        this.subDevId = subDevId;
        this.gwId = gwId;
    }

    @Override
    public void onSuccess(DeviceBean deviceBean) {
        if (deviceBean != null) {
            L.d("mqtt protocol", "add: " + subDevId + "; subDevOnline:" + deviceBean.getIsOnline());
        }
        // Passes itself along so the query step can reuse the same subDevId and gwId.
        GroupManager.getInstance().querySubDev(subDevId, gwId, new SubDevQueryCallback(this));
    }

    @Override
    public void onError(String errorCode, String errorMessage) {

    }
}
