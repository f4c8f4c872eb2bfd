package com.tuya.smart.interior.hardware;

import com.tuya.smart.android.hardware.bean.HgwBean;

import java.util.List;

/** Part of the Tuya SDK's LAN layer that the first commit lacks: told the gateways found on the LAN; written from its callers. */
public interface IDeviceHardwareFindListener {
    void onFind(List<HgwBean> list);
}
