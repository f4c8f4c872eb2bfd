/*
 * Receiver contract for ROM update beans posted by sendRomUpdate.
 */
package com.tuya.sdk.device;

import com.tuya.sdk.device.bean.RomUpdateBean;

public interface RomUpdateListener {
    void onEventMainThread(RomUpdateBean romUpdateEvent);
}
