package com.tuya.smart.home.sdk.bean.scene;

import java.util.List;

/** Stand-in for the Tuya SDK's bean of a scene's condition. */
public class SceneCondition {
    private String entityId;
    private int entityType;
    private List<Object> expr;
    private ConditionExtraInfoBean extraInfo;

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public int getEntityType() {
        return entityType;
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }

    public List<Object> getExpr() {
        return expr;
    }

    public void setExpr(List<Object> expr) {
        this.expr = expr;
    }

    public ConditionExtraInfoBean getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(ConditionExtraInfoBean extraInfo) {
        this.extraInfo = extraInfo;
    }
}
