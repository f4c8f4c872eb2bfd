package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.DeviceBean;

/** Part of the Tuya SDK's pairing API that the first commit lacks: told the result of a multi-mode pairing; written from its callers. */
public interface IMultiModeActivatorListener {
    void onSuccess(DeviceBean deviceBean);

    void onFailure(int code, String msg, Object handle);
}
