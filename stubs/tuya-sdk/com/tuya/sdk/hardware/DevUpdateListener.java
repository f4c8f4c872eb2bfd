package com.tuya.sdk.hardware;

import com.tuya.smart.android.hardware.bean.HgwBean;

/** Part of the Tuya SDK's LAN layer that the first commit lacks: told when a gateway's LAN presence changes; written from its callers. */
public interface DevUpdateListener {
    void onDevUpdate(HgwBean hgwBean, boolean exists);
}
