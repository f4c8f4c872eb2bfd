package com.tuya.smart.interior.hardware;

import com.tuya.smart.android.hardware.bean.HgwBean;

/** Part of the Tuya SDK's LAN layer that the first commit lacks: told when a gateway appears on or leaves the LAN; written from its callers. */
public interface ILocalOnlineStatusListener {
    void onDevUpdate(HgwBean hgwBean, boolean exists);
}
