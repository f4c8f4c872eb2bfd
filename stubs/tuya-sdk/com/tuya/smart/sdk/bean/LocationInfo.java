package com.tuya.smart.sdk.bean;

/** Stand-in for the Tuya SDK's bean of a place to fence. */
public class LocationInfo {
    private Double lat;
    private Double lng;
    private String address;
    private int geoFenceRadius;
    private String geoFenceId;

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getGeoFenceRadius() {
        return geoFenceRadius;
    }

    public void setGeoFenceRadius(int geoFenceRadius) {
        this.geoFenceRadius = geoFenceRadius;
    }

    public String getGeoFenceId() {
        return geoFenceId;
    }

    public void setGeoFenceId(String geoFenceId) {
        this.geoFenceId = geoFenceId;
    }
}
