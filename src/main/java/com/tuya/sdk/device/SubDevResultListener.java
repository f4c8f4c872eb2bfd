/*
 * Receives the sub-device info response for DeviceDataManager.getSubDev and holds the caller's
 * callback, the requested device id and the manager. A usable response, meaning non-null with a
 * non-empty device id, is stamped with the response time and loaded through loadDeviceBean.
 * Otherwise it queries the device directly by the stored devId, and SubDevInfoListener handles
 * that reply.
 */
package com.tuya.sdk.device;

import android.text.TextUtils;

import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.sdk.api.ITuyaDataCallback;

public class SubDevResultListener implements Business.ResultListener<DeviceRespBean> {
    public final ITuyaDataCallback callback;
    /**
     * Keeps the requested id so the fallback query can still name the device when the response
     * lacks an id.
     */
    public final String devId;
    public final DeviceDataManager dataManager;

    public SubDevResultListener(DeviceDataManager dataManager, ITuyaDataCallback callback, String devId) {
        this.dataManager = dataManager;
        this.callback = callback;
        this.devId = devId;
    }

    @Override // com.tuya.smart.android.network.Business.ResultListener
    public void onFailure(BusinessResponse bizResponse, DeviceRespBean deviceRespBean, String apiName) {
        ITuyaDataCallback iTuyaDataCallback = this.callback;
        if (iTuyaDataCallback != null) {
            iTuyaDataCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
        }
    }

    @Override // com.tuya.smart.android.network.Business.ResultListener
    public void onSuccess(BusinessResponse businessResponse, DeviceRespBean deviceRespBean, String s) {
        if (deviceRespBean == null || TextUtils.isEmpty(deviceRespBean.getDevId())) {
            // The sub-device lookup returned no device or no id, so query the device directly by its id
            DeviceDataManager.getDeviceBusiness(this.dataManager).queryDeviceInfo(this.devId, new SubDevInfoListener(this));
        } else {
            deviceRespBean.setResptime(businessResponse.getT());
            this.dataManager.loadDeviceBean(deviceRespBean, this.callback);
        }
    }
}
