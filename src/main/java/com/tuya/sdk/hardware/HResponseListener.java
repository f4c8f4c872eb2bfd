/*
 * Listener for HResponse messages and for true/false status changes keyed by an id.
 */
package com.tuya.sdk.hardware;

import com.tuya.sdk.hardware.bean.HResponse;

public interface HResponseListener {

    void onResponse(HResponse response);

    void onStatus(String id, boolean status);

}
