package com.tuya.sdk.config.bean;

/** Part of the Tuya SDK's pairing beans that the first commit lacks: the Wi-Fi a device is told on AP pairing; written from its callers. */
public class APConfigBean {
    private String ssid;
    private String passwd;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }
}
