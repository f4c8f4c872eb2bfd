/*
 * Result callback that delivers a gateway bean or an error code and message.
 */
package com.tuya.sdk.device;

import com.tuya.smart.android.hardware.bean.HgwBean;

public interface GatewayCallback {
    void onSuccess(HgwBean hgwBean);
    void onError(String errorCode,String errorMsg);
}
