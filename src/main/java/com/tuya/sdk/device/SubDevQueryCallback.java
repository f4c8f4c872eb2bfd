/*
 * Final step of the sub-device add chain: once the query succeeds, it announces the added
 * sub-device using the ids held by its SubDevAddCallback.
 */
package com.tuya.sdk.device;

import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

public class SubDevQueryCallback implements ITuyaDataCallback<DeviceBean> {
    public final SubDevAddCallback addCallback;

    public SubDevQueryCallback(SubDevAddCallback addCallback) {
        this.addCallback = addCallback;
    }

    @Override
    public void onSuccess(DeviceBean deviceBean) {
        DeviceEventSender.notifySubDevAdded(addCallback.subDevId, addCallback.gwId);
    }

    @Override
    public void onError(String errorCode, String errorMessage) {

    }
}
