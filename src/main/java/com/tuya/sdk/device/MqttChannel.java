/*
 * Sends data points through the sender's sendDps; the channel is available only when the app
 * context has a usable network and the sender reports the device online in the cloud.
 */
package com.tuya.sdk.device;

import com.tuya.smart.android.common.utils.NetworkUtil;
import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.interior.device.bean.CommunicationEnum;
import com.tuya.smart.sdk.api.IResultCallback;

public class MqttChannel extends CommPipeline {

    public MqttChannel(String id, DeviceContext sender) {
        super(id, sender);
    }

    @Override
    public String getPipelineName() {
        return CommunicationEnum.MQTT.name();
    }

    @Override
    public boolean isAvailable() {
        return NetworkUtil.networkAvailable(TuyaSmartNetWork.getAppContext()) && sender.isCloudOnline();
    }

    @Override
    public void sendDps(String dps, IResultCallback callback) {
        sender.sendDps(dps, callback);
    }
}
