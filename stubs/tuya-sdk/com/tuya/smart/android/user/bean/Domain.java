package com.tuya.smart.android.user.bean;

/** Stand-in for the Tuya SDK's account region. */
public class Domain {
    private String regionCode;

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }
}
