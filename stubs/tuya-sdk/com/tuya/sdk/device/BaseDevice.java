package com.tuya.sdk.device;

import com.tuya.sdk.ble.core.open.TuyaBleManager;
import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;

/**
 * Stand-in for the Tuya SDK's device handle: removal and reset go to the cloud. Sending dps needs the device channels
 * (LAN, MQTT, BLE), which are not joined yet: until then a publish fails as offline.
 */
public abstract class BaseDevice implements ITuyaDevice {
    public final String devId;
    private final Business business = new Business();

    public BaseDevice(String devId) {
        this.devId = devId;
    }

    @Override
    public void publishDps(String dps, IResultCallback callback) {
        TuyaBleManager.INSTANCE.publishDps(devId, dps, null, callback);
    }

    @Override
    public void removeDevice(IResultCallback callback) {
        request("tuya.m.device.remove", callback);
    }

    @Override
    public void resetFactory(IResultCallback callback) {
        request("tuya.m.device.reset", callback);
    }

    @Override
    public void onDestroy() {
        business.onDestroy();
    }

    private void request(String apiName, final IResultCallback callback) {
        ApiParams params = new ApiParams(apiName, "1.0");
        params.putPostData("devId", devId);
        business.asyncRequestBoolean(params, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean result, String apiName) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean result, String apiName) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }
}
