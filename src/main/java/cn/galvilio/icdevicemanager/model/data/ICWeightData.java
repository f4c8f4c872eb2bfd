package cn.galvilio.icdevicemanager.model.data;

import cn.galvilio.icdevicemanager.model.other.ICConstant;

import java.util.List;

/**
 * One weighing with its body composition. clone is shallow.
 */
public class ICWeightData implements Cloneable {
    public boolean isStabilized;
    public boolean isSupportHR;
    public long time;
    public int state;
    public int weight_g;
    public double weight_kg;
    public double weight_lb;
    public int weight_st;
    public double weight_st_lb;
    public int kg_scale_division;
    public int lb_scale_division;
    public int precision_kg;
    public int precision_lb;
    public int precision_st_lb;
    public double temperature;
    public int hr;
    public int electrode;
    public int data_calc_type;
    public int impendenceProperty;
    public int impendenceType;
    public double imp;
    public double imp2;
    public double imp3;
    public double imp4;
    public double imp5;
    public List impendences;
    public ICConstant.ICBFAType bfa_type;
    public double bmi;
    public double bodyFatPercent;
    public double subcutaneousFatPercent;
    public double visceralFat;
    public double musclePercent;
    public double bmr;
    public double boneMass;
    public double moisturePercent;
    public int physicalAge;
    public double proteinPercent;
    public double smPercent;
    public int bodyScore;
    public int bodyType;
    public double targetWeight;
    public double targetSMMMass;
    public double targetBodyfatMass;
    public ICWeightExtData extData;

    @Override
    public ICWeightData clone() {
        try {
            return (ICWeightData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
