/*
 * Write-only body for saving one scale reading: the weight as a double, its unit and time as text,
 * and the user's device id.
 */
package com.zq.forcefreeapp.page.scale.bean;

/**
 * Body of kitchen/scale/save.
 */
public class SaveRecordRequestBean {
    private double total;
    private String unit;
    private String recordTime;
    /**
     * Stays 0 unless it is set.
     */
    private int userDeviceId;

    public void setTotal(double total) {
        this.total = total;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public void setUserDeviceId(int userDeviceId) {
        this.userDeviceId = userDeviceId;
    }
}
