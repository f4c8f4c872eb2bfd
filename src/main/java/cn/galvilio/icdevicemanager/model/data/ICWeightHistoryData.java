/*
 * Carries one history weighing record. It holds the measurement time, heart rate and electrode
 * count, five single impedance values plus an impedance list, the scale's precision and division
 * settings, and the weight in several units. It also holds the centre data and body-fat
 * calculation settings. All fields are public and each accessor only reads or assigns its own
 * field, so the class never converts between units or checks that the values agree with each
 * other.
 */
package cn.galvilio.icdevicemanager.model.data;

import cn.galvilio.icdevicemanager.model.other.ICConstant;

import java.util.List;

public class ICWeightHistoryData implements Cloneable {
    /*
    测量时间 返回时间戳 精度1s
     */
    public int time;

    /*
    心率 bpm
     */
    public int hr;

    /*
    电极数
     */
    public int electrode;

    /*
    阻抗第一位
     */
    public double imp;

    /*
    阻抗第二位
     */
    public double imp2;

    /*
    阻抗第三位
     */
    public double imp3;

    /*
    阻抗第四位
     */
    public double imp4;

    /*
    阻抗第五位
     */
    public double imp5;

    /**
     * 秤精度(kg)
     */
    public int precision_kg;

    /**
     * 秤精度(lb)
     */
    public int precision_lb;

    /**
     * 秤精度(st:lb)
     */
    public int precision_st_lb;
    /**
     * 秤的分度值(kg) 例如 0.05kg 为 50
     */
    public int kg_scale_division;
    /**
     * 秤的分度值(lb) 例如 0.1lb 为 10
     */
    public int lb_scale_division;

    /*
    体重(g)
     */
    public int weight_g;

    /*
    体重(kg)
     */
    public double weight_kg;

    /*
    体重(lb)
     */
    public double weight_lb;

    /*
    体重(st)
     */
    public int weight_st;

    /*
    体重(st:lb)
     */
    public double weight_st_lb;

    /*
    体控数据
     */
    public ICWeightCenterData centerData;

    /*
    体控数据计算方法
     */
    public int data_calc_type;

    /*
    bfa测量模式
     */
    public ICConstant.ICBFAType bfa_type;

    /**
     * impendenceType, impendenceProperty and impendences stand apart from imp through imp5:
     * nothing here copies values between the list and those five doubles, so filling one does not
     * fill the other.
     */
    public int impendenceType;

    public int impendenceProperty;

    /**
     * The getter and setter present this raw List as List<Double>. Elements stored through the
     * public field directly are not checked against that element type.
     */
    public List impendences;

    /*
    浅拷贝，引用类型的字段与原对象共用
     */
    @Override
    public ICWeightHistoryData clone() {
        try {
            // Object.clone copies each field's value, so the primitives become independent while
            // centerData and the impendences list point to the same objects. Mutating the list
            // through either record shows in both.
            ICWeightHistoryData clone = (ICWeightHistoryData) super.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            // Only reached if Cloneable were removed from the declaration; the method then falls
            // through and returns null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each weight unit is stored on its own. setWeight_kg(70.0) leaves weight_g, weight_lb,
     * weight_st and weight_st_lb at whatever they already held, so a caller changing the weight
     * has to set every unit it later reads.
     */
    public int getWeight_g() {
        return weight_g;
    }

    public void setWeight_g(int weight_g) {
        this.weight_g = weight_g;
    }

    public double getWeight_kg() {
        return weight_kg;
    }

    public void setWeight_kg(double weight_kg) {
        this.weight_kg = weight_kg;
    }

    public double getWeight_lb() {
        return weight_lb;
    }

    public void setWeight_lb(double weight_lb) {
        this.weight_lb = weight_lb;
    }

    public int getWeight_st() {
        return weight_st;
    }

    public void setWeight_st(int weight_st) {
        this.weight_st = weight_st;
    }

    public double getWeight_st_lb() {
        return weight_st_lb;
    }

    public void setWeight_st_lb(double weight_st_lb) {
        this.weight_st_lb = weight_st_lb;
    }

    public int getPrecision_kg() {
        return precision_kg;
    }

    public void setPrecision_kg(int precision_kg) {
        this.precision_kg = precision_kg;
    }

    public int getPrecision_lb() {
        return precision_lb;
    }

    public void setPrecision_lb(int precision_lb) {
        this.precision_lb = precision_lb;
    }

    public int getPrecision_st_lb() {
        return precision_st_lb;
    }

    public void setPrecision_st_lb(int precision_st_lb) {
        this.precision_st_lb = precision_st_lb;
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
     * Returns the stored int unchanged. Converting it to milliseconds needs long arithmetic,
     * because any value above 2,147,483 overflows an int when multiplied by 1000.
     */
    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getHr() {
        return hr;
    }

    public void setHr(int hr) {
        this.hr = hr;
    }

    public int getElectrode() {
        return electrode;
    }

    public void setElectrode(int electrode) {
        this.electrode = electrode;
    }

    public double getImp() {
        return imp;
    }

    public void setImp(double imp) {
        this.imp = imp;
    }

    public double getImp2() {
        return imp2;
    }

    public void setImp2(double imp2) {
        this.imp2 = imp2;
    }

    public double getImp3() {
        return imp3;
    }

    public void setImp3(double imp3) {
        this.imp3 = imp3;
    }

    public double getImp4() {
        return imp4;
    }

    public void setImp4(double imp4) {
        this.imp4 = imp4;
    }

    public double getImp5() {
        return imp5;
    }

    public void setImp5(double imp5) {
        this.imp5 = imp5;
    }

    /**
     * Null until set, since no initializer assigns it. The stored reference itself is returned, so
     * changes made through it alter this record and any clone that shares it.
     */
    public ICWeightCenterData getCenterData() {
        return centerData;
    }

    public void setCenterData(ICWeightCenterData centerData) {
        this.centerData = centerData;
    }

    public int getData_calc_type() {
        return data_calc_type;
    }

    public void setData_calc_type(int data_calc_type) {
        this.data_calc_type = data_calc_type;
    }

    public ICConstant.ICBFAType getBfa_type() {
        return bfa_type;
    }

    public void setBfa_type(ICConstant.ICBFAType bfa_type) {
        this.bfa_type = bfa_type;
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

    /**
     * Returns the stored list itself, or null if it was never set. Changes made by the caller
     * appear in this record and in every clone made from it.
     */
    public List<Double> getImpendences() {
        return impendences;
    }

    public void setImpendences(List<Double> impendences) {
        this.impendences = impendences;
    }
}
