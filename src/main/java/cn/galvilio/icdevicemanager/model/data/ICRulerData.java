package cn.galvilio.icdevicemanager.model.data;

import cn.galvilio.icdevicemanager.model.other.ICConstant;

/**
 * One tape ruler reading. distance is in hundredths of a centimetre. clone is shallow.
 */
public class ICRulerData implements Cloneable {
    public boolean isStabilized;
    public int distance;
    public double distance_cm;
    public double distance_in;
    public int distance_ft;
    public double distance_ft_in;
    public int precision_cm;
    public int precision_in;
    public long time;
    public ICConstant.ICRulerUnit unit;
    public ICConstant.ICRulerMeasureMode mode;
    public ICConstant.ICRulerBodyPartsType partsType;

    public boolean isStabilized() {
        return isStabilized;
    }

    public void setStabilized(boolean stabilized) {
        isStabilized = stabilized;
    }

    public ICConstant.ICRulerBodyPartsType getPartsType() {
        return partsType;
    }

    public void setPartsType(ICConstant.ICRulerBodyPartsType partsType) {
        this.partsType = partsType;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public ICRulerData clone() {
        try {
            return (ICRulerData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
