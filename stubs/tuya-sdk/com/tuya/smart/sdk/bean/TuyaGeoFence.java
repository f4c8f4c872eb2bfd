package com.tuya.smart.sdk.bean;

/** Stand-in for the Tuya SDK's bean of a fence of a scene. */
public class TuyaGeoFence {
    private String fenceId;
    /** JSON of the fence's place (ConditionExtraInfoBean). */
    private String extraInfo;
    /** The condition's expression; one naming "enter" is an entry fence. */
    private String expr;

    public String getFenceId() {
        return fenceId;
    }

    public void setFenceId(String fenceId) {
        this.fenceId = fenceId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getExpr() {
        return expr;
    }

    public void setExpr(String expr) {
        this.expr = expr;
    }
}
