package com.tuya.smart.home.sdk.bean.scene;

import java.util.List;

/** Stand-in for the Tuya SDK's bean of the environment and device conditions of a home. */
public class ConditionAllBean {
    private List<ConditionRespBean> envConds;
    private List<ConditionRespBean> devConds;

    public List<ConditionRespBean> getEnvConds() {
        return envConds;
    }

    public void setEnvConds(List<ConditionRespBean> envConds) {
        this.envConds = envConds;
    }

    public List<ConditionRespBean> getDevConds() {
        return devConds;
    }

    public void setDevConds(List<ConditionRespBean> devConds) {
        this.devConds = devConds;
    }
}
