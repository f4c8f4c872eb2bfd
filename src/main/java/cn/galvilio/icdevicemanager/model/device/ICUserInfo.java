package cn.galvilio.icdevicemanager.model.device;

import cn.galvilio.icdevicemanager.model.other.ICConstant;

/**
 * The user the devices measure. clone is shallow.
 */
public class ICUserInfo implements Cloneable {
    public Integer userIndex = 1;
    public Integer age = 24;
    public Integer height = 172;
    public Double weight = 60.0;
    public Double targetWeight = 50.0;
    public Integer weightDirection = 0;
    public ICConstant.ICSexType sex = ICConstant.ICSexType.ICSexTypeMale;
    public ICConstant.ICPeopleType peopleType = ICConstant.ICPeopleType.ICPeopleTypeNormal;
    public ICConstant.ICBFAType bfaType = ICConstant.ICBFAType.ICBFATypeWLA07;
    public ICConstant.ICWeightUnit weightUnit = ICConstant.ICWeightUnit.ICWeightUnitKg;
    public ICConstant.ICRulerUnit rulerUnit = ICConstant.ICRulerUnit.ICRulerUnitCM;
    public ICConstant.ICRulerMeasureMode rulerMode = ICConstant.ICRulerMeasureMode.ICRulerMeasureModeGirth;
    public ICConstant.ICKitchenScaleUnit kitchenUnit = ICConstant.ICKitchenScaleUnit.ICKitchenScaleUnitG;
    public boolean enableMeasureImpendence = true;
    public boolean enableMeasureHr = true;
    public boolean enableMeasureBalance = true;
    public boolean enableMeasureGravity = true;

    @Override
    public ICUserInfo clone() {
        try {
            return (ICUserInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "ICUserInfo{age=" + age + ", height=" + height + ", sex=" + sex + ", weightUnit=" + weightUnit + ", rulerUnit=" + rulerUnit + "}";
    }
}
