package com.tuya.sdk.device;

import com.tuya.smart.sdk.api.IResultCallback;

/** Part of the Tuya SDK's device layer that the first commit lacks: what the channels (CommPipeline) send through; written from its callers. */
public interface PipelineSender {
    boolean isIntranetControl();

    void intranetControl(String dps, IResultCallback callback);

    boolean isCloudOnline();

    void sendDps(String dps, IResultCallback callback);

    void sendDpsByApi(String devId, String dps, IResultCallback callback);
}
