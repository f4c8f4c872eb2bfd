package com.tuya.sdk.hardware;

import com.tuya.sdk.hardware.bean.HResponse;

/** Part of the Tuya SDK's LAN layer that the first commit lacks: told each frame a gateway answers; written from its callers. */
public interface DevResponseListener {
    void onDevResponse(HResponse hResponse);
}
