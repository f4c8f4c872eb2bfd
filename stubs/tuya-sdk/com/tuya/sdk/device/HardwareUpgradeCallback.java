package com.tuya.sdk.device;

import com.tuya.smart.android.device.bean.HardwareUpgradeBean;

/** Stand-in for the Tuya SDK's callback with a gateway's upgrade info. */
public interface HardwareUpgradeCallback {
    void onSuccess(HardwareUpgradeBean bean);

    void onError(String code, String error);
}
