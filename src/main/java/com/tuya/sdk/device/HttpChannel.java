/*
 * Sends data points through the sender's API call; the channel counts as available whenever a
 * sender is present, with no network check.
 */
package com.tuya.sdk.device;

import com.tuya.smart.interior.device.bean.CommunicationEnum;
import com.tuya.smart.sdk.api.IResultCallback;

public class HttpChannel extends CommPipeline {

    public HttpChannel(String id, DeviceContext sender) {
        super(id, sender);
    }

    @Override
    public String getPipelineName() {
        return CommunicationEnum.HTTP.name();
    }

    @Override
    public boolean isAvailable() {
        return sender != null;
    }

    @Override
    public void sendDps(String dps, IResultCallback callback) {
        sender.sendDpsByApi(id, dps, callback);
    }
}
