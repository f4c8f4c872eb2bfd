/*
 * Request body for saving one measurement record: the body sizes, a unit code, the record time and
 * the id of the plan the record belongs to. The caller fills it with the setters and passes it to
 * WaistModel.saveRulerRecord.
 */
package com.zq.forcefreeapp.page.waist.bean;

public class SaveRulerRecordRequestBean {

    /**
     * Every size is a primitive double, so a size never set stays 0.0 and cannot be told apart
     * from a measured zero.
     */
    private double neckSize;//脖围
    private double bicepsSize;//二头肌
    private double ankleSize;//脚围
    /**
     * Unit and userProductId are boxed Integers, so unlike the sizes they stay null until their
     * setters are called.
     */
    private Integer unit;//单位

    private double armSize;//上臂围
    private double buttocksSize;//臀围
    private double chestSize;//胸围
    private double lowerLegSize;//小腿围
    private double shoulderSize;//肩宽
    private double thighSize;//大腿围
    private double waistSize;//腰围
    /**
     * Kept as a string and sent as given; no format is checked here.
     */
    private String recordTime;//记录时间
    private Integer userProductId;//该记录所属的方案

    public double getNeckSize() {
        return neckSize;
    }

    public void setNeckSize(double neckSize) {
        this.neckSize = neckSize;
    }

    public double getBicepsSize() {
        return bicepsSize;
    }

    public void setBicepsSize(double bicepsSize) {
        this.bicepsSize = bicepsSize;
    }

    public double getAnkleSize() {
        return ankleSize;
    }

    public void setAnkleSize(double ankleSize) {
        this.ankleSize = ankleSize;
    }

    public Integer getUnit() {
        return unit;
    }

    public void setUnit(Integer unit) {
        this.unit = unit;
    }

    public double getArmSize() {
        return armSize;
    }

    public void setArmSize(double armSize) {
        this.armSize = armSize;
    }

    public double getButtocksSize() {
        return buttocksSize;
    }

    public void setButtocksSize(double buttocksSize) {
        this.buttocksSize = buttocksSize;
    }

    public double getChestSize() {
        return chestSize;
    }

    public void setChestSize(double chestSize) {
        this.chestSize = chestSize;
    }

    public double getLowerLegSize() {
        return lowerLegSize;
    }

    public void setLowerLegSize(double lowerLegSize) {
        this.lowerLegSize = lowerLegSize;
    }

    public double getShoulderSize() {
        return shoulderSize;
    }

    public void setShoulderSize(double shoulderSize) {
        this.shoulderSize = shoulderSize;
    }

    public double getThighSize() {
        return thighSize;
    }

    public void setThighSize(double thighSize) {
        this.thighSize = thighSize;
    }

    public double getWaistSize() {
        return waistSize;
    }

    public void setWaistSize(double waistSize) {
        this.waistSize = waistSize;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public Integer getUserProductId() {
        return userProductId;
    }

    public void setUserProductId(Integer userProductId) {
        this.userProductId = userProductId;
    }
}
