package com.tuya.smart.interior.config;

import com.tuya.smart.android.config.bean.ConfigErrorRespBean;
import com.tuya.smart.interior.device.bean.GwDevResp;
import java.util.List;

/** Part of the Tuya SDK's pairing API that the first commit lacks: told the devices found by token; written from its callers. */
public interface ICheckDevActiveStatusByTokenListener {
    void onFind(List<GwDevResp> devResps);

    void onDevOnline(GwDevResp devResp);

    void onFindErrorList(List<ConfigErrorRespBean> list);
}
