/*
 * Receiver contract for ROM progress beans posted by sendRomUpdateProgress.
 */
package com.tuya.sdk.device;

import com.tuya.sdk.device.bean.RomUpdateProgressEventBean;

public interface RomUpdateProgressListener {
    void onEventMainThread(RomUpdateProgressEventBean romUpdateProgressEvent);;
}
