package com.tuya.smart.home.sdk.bean;

/** Stand-in for the Tuya SDK's bean of the user who shared a device. */
public class SharerInfoBean {
    private String name;
    private String headPic;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }
}
