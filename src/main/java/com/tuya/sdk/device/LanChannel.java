/*
 * Sends data points over the local network through the sender's intranet control, available when
 * the sender reports intranet control is possible; on success the caller's callback is notified if
 * present.
 */
package com.tuya.sdk.device;

import com.tuya.sdk.device.stat.StatUtils;
import com.tuya.smart.interior.device.bean.CommunicationEnum;
import com.tuya.smart.sdk.api.IResultCallback;

public class LanChannel extends CommPipeline {

    public LanChannel(String id, DeviceContext sender) {
        super(id, sender);
    }

    @Override
    public String getPipelineName() {
        return CommunicationEnum.LAN.name();
    }

    @Override
    public boolean isAvailable() {
        return sender.isIntranetControl();
    }

    @Override
    public void sendDps(String dps, IResultCallback callback) {
        // On failure the same dps is resent through the sender's general sendDps with the original
        // callback, so the caller hears only the retry's outcome, not the LAN error.
        sender.intranetControl(dps, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                // LAN control failed: resend through the sender and report the failure
                sender.sendDps(dps, callback);
                // Failures whose message ends with "#" are not reported; every other failure goes
                // to StatUtils with its code and message.
                if (!error.endsWith("#")) {
                    StatUtils.report(
                            9,
                            "98bd46b17e9a04829851a8a9d9decccd",
                            new StatUtils.StatBuilder()
                                    .setType(9)
                                    .setErrorCode(code)
                                    .setErrorMessage(error)
                                    .build()
                    );
                }
            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }
}
