package com.tuya.smart.home.sdk.bean.scene;

/** Stand-in for the Tuya SDK's bean of a scene action. */
public class ActionBean {
    private String id;
    private String entityId;
    private String entityName;
    private String actionExecutor;

    public ActionBean() {
    }

    public ActionBean(ActRespBean resp) {
        id = resp.getId();
        entityId = resp.getEntityId();
        entityName = resp.getEntityName();
        actionExecutor = resp.getActionExecutor();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getActionExecutor() {
        return actionExecutor;
    }

    public void setActionExecutor(String actionExecutor) {
        this.actionExecutor = actionExecutor;
    }
}
