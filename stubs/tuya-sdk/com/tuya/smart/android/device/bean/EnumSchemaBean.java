package com.tuya.smart.android.device.bean;

import java.util.LinkedHashSet;
import java.util.Set;

/** The Tuya SDK's property of an enum data point (missing from the SDK): its options in order. */
public class EnumSchemaBean {
    public Set<String> range = new LinkedHashSet<>();

    public Set<String> getRange() {
        return range;
    }
}
