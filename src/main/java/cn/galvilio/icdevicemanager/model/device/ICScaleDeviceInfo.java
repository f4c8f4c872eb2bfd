/*
 * Extends the basic device description with a scale's capabilities and settings. These include
 * which measurements and units it supports and which measurements are enabled, user and battery
 * details, and two body-fat algorithm types. They also include electrode and impedance settings
 * and the kg and lb division values. Every field is public and defaults to false or 0, except the
 * two ICBFAType fields, which are null until set. clone returns a field-by-field copy typed as
 * ICScaleDeviceInfo.
 */
package cn.galvilio.icdevicemanager.model.device;

import cn.galvilio.icdevicemanager.model.other.ICConstant;

public class ICScaleDeviceInfo extends ICDeviceInfo implements Cloneable {
    // 是否支持心率测量
    public boolean isSupportHr;
    /**
     * The isSupport flags and the enableMeasure flags further down are independent. No code in
     * this class links them, so enableMeasureHr can be true while isSupportHr is false.
     */
    public boolean isSupportGravity;
    public boolean isSupportBalance;
    public boolean isSupportOTA;
    public boolean isSupportOffline;
    public int bfDataCalcType;
    public boolean isSupportUserInfo;
    /**
     * Stored without checks; 0 is also the value of a field that was never set.
     */
    public int maxUserCount;
    public int batteryType;
    public ICConstant.ICBFAType bfaType;
    /**
     * bfaType2 has no getter or setter, so it is reachable only through the public field.
     */
    public ICConstant.ICBFAType bfaType2;
    public boolean isSupportUnitKg;
    public boolean isSupportUnitLb;
    public boolean isSupportUnitStLb;
    public boolean isSupportUnitJin;
    public int pole;
    public int impendenceType;
    public int impendenceProperty;
    public boolean enableMeasureImpendence;
    public boolean enableMeasureHr;
    public boolean enableMeasureBalance;
    public boolean enableMeasureGravity;

    /**
     * impendencePrecision, impendenceCount and isSupportChangePole likewise have no accessors.
     * Code that works only through getters and setters cannot see them.
     */
    public int impendencePrecision;
    public int impendenceCount;
    public boolean isSupportChangePole;
    /*
       分度值
     */
    public int kg_scale_division; // 秤的分度值(Kg) 例如 0.05Kg 为 50
    public int lb_scale_division; // 秤的分度值(Lb)

    @Override
    public ICScaleDeviceInfo clone() {
        // No try block is needed because ICDeviceInfo.clone already catches
        // CloneNotSupportedException. The cast holds because that method calls Object.clone, which
        // keeps the runtime class. A null returned from it would pass through the cast as null.
        return (ICScaleDeviceInfo) super.clone();
    }

    public int getKg_scale_division() {
        return kg_scale_division;
    }

    public void setKg_scale_division(int kg_scale_division) {
        this.kg_scale_division = kg_scale_division;
    }

    public int getLb_scale_division() {
        return lb_scale_division;
    }

    public void setLb_scale_division(int lb_scale_division) {
        this.lb_scale_division = lb_scale_division;
    }

    /**
     * The boolean accessors follow the JavaBeans is/set form. The bean property supportHr maps to
     * the field isSupportHr, and enableMeasureHr maps to isEnableMeasureHr; the same pattern is
     * used for every flag that has accessors.
     */
    public boolean isSupportHr() {
        return isSupportHr;
    }

    public void setSupportHr(boolean supportHr) {
        isSupportHr = supportHr;
    }

    public boolean isSupportGravity() {
        return isSupportGravity;
    }

    public void setSupportGravity(boolean supportGravity) {
        isSupportGravity = supportGravity;
    }

    public boolean isSupportBalance() {
        return isSupportBalance;
    }

    public void setSupportBalance(boolean supportBalance) {
        isSupportBalance = supportBalance;
    }

    public boolean isSupportOTA() {
        return isSupportOTA;
    }

    public void setSupportOTA(boolean supportOTA) {
        isSupportOTA = supportOTA;
    }

    public boolean isSupportOffline() {
        return isSupportOffline;
    }

    public void setSupportOffline(boolean supportOffline) {
        isSupportOffline = supportOffline;
    }

    public int getBfDataCalcType() {
        return bfDataCalcType;
    }

    public void setBfDataCalcType(int bfDataCalcType) {
        this.bfDataCalcType = bfDataCalcType;
    }

    public boolean isSupportUserInfo() {
        return isSupportUserInfo;
    }

    public void setSupportUserInfo(boolean supportUserInfo) {
        isSupportUserInfo = supportUserInfo;
    }

    public int getMaxUserCount() {
        return maxUserCount;
    }

    public void setMaxUserCount(int maxUserCount) {
        this.maxUserCount = maxUserCount;
    }

    public int getBatteryType() {
        return batteryType;
    }

    public void setBatteryType(int batteryType) {
        this.batteryType = batteryType;
    }

    public ICConstant.ICBFAType getBfaType() {
        return bfaType;
    }

    public void setBfaType(ICConstant.ICBFAType bfaType) {
        this.bfaType = bfaType;
    }

    public boolean isSupportUnitKg() {
        return isSupportUnitKg;
    }

    public void setSupportUnitKg(boolean supportUnitKg) {
        isSupportUnitKg = supportUnitKg;
    }

    public boolean isSupportUnitLb() {
        return isSupportUnitLb;
    }

    public void setSupportUnitLb(boolean supportUnitLb) {
        isSupportUnitLb = supportUnitLb;
    }

    public boolean isSupportUnitStLb() {
        return isSupportUnitStLb;
    }

    public void setSupportUnitStLb(boolean supportUnitStLb) {
        isSupportUnitStLb = supportUnitStLb;
    }

    public boolean isSupportUnitJin() {
        return isSupportUnitJin;
    }

    public void setSupportUnitJin(boolean supportUnitJin) {
        isSupportUnitJin = supportUnitJin;
    }

    public int getPole() {
        return pole;
    }

    public void setPole(int pole) {
        this.pole = pole;
    }

    public int getImpendenceType() {
        return impendenceType;
    }

    public void setImpendenceType(int impendenceType) {
        this.impendenceType = impendenceType;
    }

    public int getImpendenceProperty() {
        return impendenceProperty;
    }

    public void setImpendenceProperty(int impendenceProperty) {
        this.impendenceProperty = impendenceProperty;
    }

    public boolean isEnableMeasureImpendence() {
        return enableMeasureImpendence;
    }

    public void setEnableMeasureImpendence(boolean enableMeasureImpendence) {
        this.enableMeasureImpendence = enableMeasureImpendence;
    }

    public boolean isEnableMeasureHr() {
        return enableMeasureHr;
    }

    public void setEnableMeasureHr(boolean enableMeasureHr) {
        this.enableMeasureHr = enableMeasureHr;
    }

    public boolean isEnableMeasureBalance() {
        return enableMeasureBalance;
    }

    public void setEnableMeasureBalance(boolean enableMeasureBalance) {
        this.enableMeasureBalance = enableMeasureBalance;
    }

    public boolean isEnableMeasureGravity() {
        return enableMeasureGravity;
    }

    public void setEnableMeasureGravity(boolean enableMeasureGravity) {
        this.enableMeasureGravity = enableMeasureGravity;
    }
}
