package com.tuya.sdk.scene.bean;

/** Stand-in for the Tuya SDK's bean of a device's local scene as the cloud lists it. */
public class LocalSceneResBean {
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
