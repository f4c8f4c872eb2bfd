package com.tuya.smart.home.sdk.bean.scene;

/** Stand-in for the Tuya SDK's bean of a device's local scene. */
public class LocalSceneBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
