package com.tuya.smart.home.sdk.api;

import com.tuya.smart.home.sdk.bean.WarnMessageBean;

/** Stand-in for the Tuya SDK's device warning listener. */
public interface IWarningMsgListener {
    void onWarnMessageArrived(WarnMessageBean bean);
}
