package com.tuya.smart.home.sdk.api;

import com.tuya.smart.android.hardware.bean.HgwBean;

/** Part of the Tuya SDK's pairing API that the first commit lacks: told each gateway found; written from its callers. */
public interface IGwSearchListener {
    void onDevFind(HgwBean hgwBean);
}
