/*
 * Contract for receiving home-changed events through a single handler method.
 */
package com.tuya.sdk.home;

import com.tuya.smart.interior.device.confusebean.MQ_39_40_HomeChanged;

public interface HomeChangedListener {
    void onEventMainThread(MQ_39_40_HomeChanged event);
}
