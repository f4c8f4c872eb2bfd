/*
 * Receiver contract for OTA progress beans posted by sendOtaProgress.
 */
package com.tuya.sdk.device;

import com.tuya.sdk.device.bean.OtaProgressEventBean;

public interface OtaProgressListener {
    void onEvent(OtaProgressEventBean otaProgressEvent);
}
