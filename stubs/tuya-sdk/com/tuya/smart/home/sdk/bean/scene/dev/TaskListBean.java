package com.tuya.smart.home.sdk.bean.scene.dev;

import com.tuya.smart.home.sdk.bean.scene.ActionBean;
import com.tuya.smart.home.sdk.bean.scene.ConditionActionBean;

/** Stand-in for the Tuya SDK's bean of a task of a scene, made from an action or a condition. */
public class TaskListBean {
    private ActionBean action;
    private ConditionActionBean condition;
    private int entityType;

    public TaskListBean() {
    }

    public TaskListBean(ActionBean action) {
        this.action = action;
    }

    public TaskListBean(ConditionActionBean condition) {
        this.condition = condition;
    }

    public ActionBean getAction() {
        return action;
    }

    public void setAction(ActionBean action) {
        this.action = action;
    }

    public ConditionActionBean getCondition() {
        return condition;
    }

    public void setCondition(ConditionActionBean condition) {
        this.condition = condition;
    }

    public int getEntityType() {
        return entityType;
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }
}
