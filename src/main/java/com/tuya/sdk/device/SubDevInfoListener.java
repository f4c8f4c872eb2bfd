/*
 * Handles the response to the direct device query that SubDevResultListener issues as its
 * fallback. It reads the outer listener's callback and DeviceDataManager. A failure is reported
 * with the server's error code and message. On success it stamps the response time and hands the
 * bean to loadDeviceBean; a null bean is passed through, and loadDeviceBean reports it as an
 * error.
 */
package com.tuya.sdk.device;

import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.sdk.api.ITuyaDataCallback;

public class SubDevInfoListener implements Business.ResultListener<DeviceRespBean> {
    public final SubDevResultListener resultListener;

    public SubDevInfoListener(SubDevResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override // com.tuya.smart.android.network.Business.ResultListener
    public void onFailure(BusinessResponse bizResponse, DeviceRespBean deviceRespBean, String apiName) {
        ITuyaDataCallback callback = this.resultListener.callback;
        if (callback != null) {
            callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
        }
    }

    @Override // com.tuya.smart.android.network.Business.ResultListener
    public void onSuccess(BusinessResponse businessResponse, DeviceRespBean deviceRespBean, String s) {
        if (deviceRespBean != null) {
            deviceRespBean.setResptime(businessResponse.getT());
        }
        // loadDeviceBean caches the device and returns the cached bean.
        this.resultListener.dataManager.loadDeviceBean(deviceRespBean, this.resultListener.callback);
    }
}
