package com.tuya.smart.home.sdk.bean.scene;

/** Stand-in for the Tuya SDK's bean of a scene's action. */
public class SceneTask {
    private String entityId;
    private String actionExecutor;
    private String devIcon;
    private boolean devOnline;

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getActionExecutor() {
        return actionExecutor;
    }

    public void setActionExecutor(String actionExecutor) {
        this.actionExecutor = actionExecutor;
    }

    public String getDevIcon() {
        return devIcon;
    }

    public void setDevIcon(String devIcon) {
        this.devIcon = devIcon;
    }

    public boolean isDevOnline() {
        return devOnline;
    }

    public void setDevOnline(boolean devOnline) {
        this.devOnline = devOnline;
    }
}
