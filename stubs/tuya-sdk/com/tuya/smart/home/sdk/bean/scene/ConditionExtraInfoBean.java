package com.tuya.smart.home.sdk.bean.scene;

import java.util.Map;

/** Stand-in for the Tuya SDK's bean of a condition's place. */
public class ConditionExtraInfoBean {
    private Map<String, Double> center;
    private String geotitle;
    private int radius;

    public Map<String, Double> getCenter() {
        return center;
    }

    public void setCenter(Map<String, Double> center) {
        this.center = center;
    }

    public String getGeotitle() {
        return geotitle;
    }

    public void setGeotitle(String geotitle) {
        this.geotitle = geotitle;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
