/*
 * Carries version and upgrade details for a managed device as plain getter and setter pairs, with
 * no checks or derived values. Implementing Serializable lets instances go through Java
 * serialization, for example as an Intent extra. Every field is a primitive or a String, so
 * nothing more is needed to serialize it.
 */
package com.zq.forcefreeapp.page.my.bean;

import java.io.Serializable;

public class ManageVersionBean implements Serializable {

    /**
     * Unset int fields read as 0 and unset String fields read as null, because the setters are the
     * only way to assign values.
     */
    private int controlType;
    private String currentVersion;
    private int devType;
    /**
     * Stored as an int, so the largest value it can hold is 2147483647.
     */
    private int fileSize;
    private int firmwareDeployTime;
    private int lastUpgradeTime;
    private int timeout;
    private int type;
    private String typeDesc;
    private int upgradeStatus;
    private int upgradeType;
    /**
     * Kept separately from currentVersion. Nothing in this class compares the two values.
     */
    private String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getControlType() {
        return controlType;
    }

    public void setControlType(int controlType) {
        this.controlType = controlType;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getFirmwareDeployTime() {
        return firmwareDeployTime;
    }

    public void setFirmwareDeployTime(int firmwareDeployTime) {
        this.firmwareDeployTime = firmwareDeployTime;
    }

    public int getLastUpgradeTime() {
        return lastUpgradeTime;
    }

    public void setLastUpgradeTime(int lastUpgradeTime) {
        this.lastUpgradeTime = lastUpgradeTime;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public void setTypeDesc(String typeDesc) {
        this.typeDesc = typeDesc;
    }

    public int getUpgradeStatus() {
        return upgradeStatus;
    }

    public void setUpgradeStatus(int upgradeStatus) {
        this.upgradeStatus = upgradeStatus;
    }

    public int getUpgradeType() {
        return upgradeType;
    }

    public void setUpgradeType(int upgradeType) {
        this.upgradeType = upgradeType;
    }
}
