/*
 * Plain holder of search and connection choices; the setters store values unchecked and the
 * getters return them as set.
 */
package com.norveto.ppscale.business.ble;

import com.norveto.ppscale.business.device.PPUnitType;

/**
 * Search and connection options: the unit sent to the scale, the search tag (0 measure settings, 2
 * user data), the device type found for the scale and the Wi-Fi a config-wifi scale joins.
 */
public class BleOptions {

    /**
     * Kg unless changed; a null set later is kept as null.
     */
    private PPUnitType unitType = PPUnitType.Unit_KG;
    private int searchTag;
    /**
     * DataBuffer.handleScanResult copies this onto each device it builds from scan data.
     */
    private int deviceType;
    /**
     * Both Wi-Fi fields stay null until set.
     */
    private String ssid;
    private String password;

    public PPUnitType getUnitType() {
        return unitType;
    }

    public void setUnitType(PPUnitType unitType) {
        this.unitType = unitType;
    }

    public int getSearchTag() {
        return searchTag;
    }

    public void setSearchTag(int searchTag) {
        this.searchTag = searchTag;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
