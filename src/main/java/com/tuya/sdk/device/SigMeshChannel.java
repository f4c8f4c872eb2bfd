/*
 * Names the SIG mesh pipeline; isAvailable returns false in every case, and sendDps has an empty
 * body, so it neither sends the dps nor calls the callback.
 */
package com.tuya.sdk.device;

import com.tuya.smart.interior.device.bean.CommunicationEnum;
import com.tuya.smart.sdk.api.IResultCallback;

public class SigMeshChannel extends CommPipeline {

    public SigMeshChannel(String id, DeviceContext sender) {
        super(id, sender);
    }

    @Override
    public String getPipelineName() {
        return CommunicationEnum.SIGMESH.name();
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public void sendDps(String dps, IResultCallback callback) {
    }
}
