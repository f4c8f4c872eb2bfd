/*
 * Read-only holder of one found device; with no setters or constructor, its three strings keep
 * whatever they were filled with and are null by default.
 */
package com.zq.forcefreeapp.page.manage.bean;

/**
 * A device found nearby, as BindManageAdapter lists it: its address, picture and name.
 */
public class DeviceInfoBean {
    private String mac;
    private String url;
    private String name;

    public String getMac() {
        return mac;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }
}
