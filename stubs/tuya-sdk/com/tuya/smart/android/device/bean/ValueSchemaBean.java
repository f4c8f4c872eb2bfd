package com.tuya.smart.android.device.bean;

/** The Tuya SDK's property of a value data point (missing from the SDK): its range, step and unit. */
public class ValueSchemaBean {
    public int min;
    public int max;
    public int step = 1;
    public String unit;

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public int getStep() {
        return step;
    }
}
