/*
 * Mutable pair of a gateway bean and its online flag, built by sendGatewayEvent.
 */
package com.tuya.sdk.device;

import com.tuya.smart.android.hardware.bean.HgwBean;

public class GatewayEvent {
    public  HgwBean gateway;
    public  boolean online;;
    /**
     * The homeBean parameter is stored as the gateway.
     */
    public GatewayEvent(HgwBean homeBean, boolean online) {
        this.gateway = homeBean;
        this.online = online;
    }

    public HgwBean getGateway() {
        return gateway;
    }

    public boolean isOnline() {
        return online;
    }

    public void setGateway(HgwBean gateway) {
        this.gateway = gateway;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
