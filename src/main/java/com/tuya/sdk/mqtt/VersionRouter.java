/*
 * Chooses the publisher for the request's pv at publish time, testing 2.2, then 2.1, 2.0 and 1.1,
 * and delegating to the first match.
 */
package com.tuya.sdk.mqtt;

import com.tuya.smart.android.common.utils.TuyaUtil;

public class VersionRouter implements Publisher {
    public final PublishRequestBuilder request;

    public VersionRouter(PublishRequestBuilder request) {
        this.request = request;
    }

    @Override
    public void publish(PublishCallback callback) {
        String pv = request.getPv();
        // The chain stops at the first passing check, so its order decides the winner; if none
        // passes, nothing is published and the callback is never called.
        if (TuyaUtil.checkPvVersion(pv, 2.2f)) {
            new PublisherV22(request).publish(callback);
        } else if (TuyaUtil.checkPvVersion(pv, 2.1f)) {
            new PublisherV21(request).publish(callback);
        } else if (TuyaUtil.checkPvVersion(pv, 2.0f)) {
            new PublisherV20(request).publish(callback);
        } else if (TuyaUtil.checkPvVersion(pv, 1.1f)) {
            new PublisherV11(request).publish(callback);
        }
    }
}
