package com.tuya.smart.interior.config.bean;

import java.util.ArrayList;
import com.tuya.smart.interior.device.bean.GwDevResp;
import com.tuya.smart.android.config.bean.ConfigErrorRespBean;

/** The Tuya SDK's answer listing the devices that a pairing token brought in (missing from the SDK); written from its callers. */
public class ConfigDevResp {

    private ArrayList<GwDevResp> successDevices;
    private ArrayList<ConfigErrorRespBean> errorDevices;

    public ArrayList<GwDevResp> getSuccessDevices() {
        return successDevices;
    }

    public void setSuccessDevices(ArrayList<GwDevResp> successDevices) {
        this.successDevices = successDevices;
    }

    public ArrayList<ConfigErrorRespBean> getErrorDevices() {
        return errorDevices;
    }

    public void setErrorDevices(ArrayList<ConfigErrorRespBean> errorDevices) {
        this.errorDevices = errorDevices;
    }
}
