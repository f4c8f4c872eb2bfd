package com.tuya.sdk.device;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;

/**
 * Stand-in for the Tuya SDK's device handle: removal and reset go to the cloud; dps go out through the device's chain of
 * channels (DeviceContext.pipeline: LAN, MQTT, BLE, ..., HTTP last).
 */
public abstract class BaseDevice implements ITuyaDevice {
    public final String devId;
    private final DeviceContext context;

    public BaseDevice(String devId) {
        this.devId = devId;
        this.context = new DeviceContext(devId);
    }

    @Override
    public void publishDps(String dps, IResultCallback callback) {
        context.pipeline().publishDps2(dps, callback);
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
        context.onDestroy();
    }

    private void request(String apiName, IResultCallback callback) {
        ApiParams params = new ApiParams(apiName, "1.0");
        params.putPostData("devId", devId);
        context.request(params, callback);
    }
}
