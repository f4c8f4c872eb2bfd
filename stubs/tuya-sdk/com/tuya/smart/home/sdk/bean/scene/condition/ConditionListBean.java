package com.tuya.smart.home.sdk.bean.scene.condition;

import com.tuya.smart.home.sdk.bean.scene.ConditionActionBean;
import java.util.List;

/** Stand-in for the Tuya SDK's bean of a condition offered for a scene. */
public class ConditionListBean {
    private String id;
    private String entityName;
    private int entityType;
    private String newIcon;
    private List<String> operators;

    public ConditionListBean() {
    }

    public ConditionListBean(ConditionActionBean action) {
        id = action.getId();
        entityName = action.getEntityName();
        entityType = action.getEntityType();
        newIcon = action.getNewIcon();
        operators = action.getOperators();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public int getEntityType() {
        return entityType;
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }

    public String getNewIcon() {
        return newIcon;
    }

    public void setNewIcon(String newIcon) {
        this.newIcon = newIcon;
    }

    public List<String> getOperators() {
        return operators;
    }

    public void setOperators(List<String> operators) {
        this.operators = operators;
    }
}
