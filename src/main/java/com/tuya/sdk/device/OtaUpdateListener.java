/*
 * Receiver contract for OTA status beans posted by sendOtaUpdate.
 */
package com.tuya.sdk.device;

import com.tuya.sdk.device.bean.OtaUpdateEventBean;

public interface OtaUpdateListener {
    void onEvent(OtaUpdateEventBean otaUpdateEvent);
}
