/*
 * Carries optional menu settings for the default panel: a menu resource, the item id that should
 * open another activity, that activity's class name and a bundle to pass on. openDefaultPanel
 * copies each value into an intent extra.
 */
package com.tuya.smart.androiddefaultpanel.bean;

import android.os.Bundle;

import java.io.Serializable;

public class MenuBean implements Serializable {
    public int menuRes = 0;
    public int menuItemId = 0;
    public String activityClassName;
    public Bundle bundle;

    public String getActivityClassName() {
        return activityClassName;
    }
    public Bundle getBundle() { return bundle; }
    public int getMenuItemId() {
        return menuItemId;
    }
    public int getMenuRes() {
        return menuRes;
    }
    public void setActivityClassName(String activityClassName) {
        this.activityClassName = activityClassName;
    }
    public void setBundle(Bundle bundle) { this.bundle = bundle; }
    public void setMenuItemId(int menuItemId) {
        this.menuItemId = menuItemId;
    }
    public void setMenuRes(int menuRes) {
        this.menuRes = menuRes;
    }
}
