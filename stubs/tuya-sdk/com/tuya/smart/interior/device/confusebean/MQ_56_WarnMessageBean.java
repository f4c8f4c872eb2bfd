package com.tuya.smart.interior.device.confusebean;

import com.tuya.smart.home.sdk.bean.WarnMessageBean;

/** The Tuya SDK's event for an MQTT protocol 56 message, a device warning (missing from the SDK). */
public class MQ_56_WarnMessageBean {
    private final WarnMessageBean warnMessageBean;

    public MQ_56_WarnMessageBean(WarnMessageBean warnMessageBean) {
        this.warnMessageBean = warnMessageBean;
    }

    public WarnMessageBean getWarnMessageBean() {
        return warnMessageBean;
    }
}
