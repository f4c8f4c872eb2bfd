package com.tuya.sdk.home.bean;

import java.util.List;

/** Stand-in for the Tuya SDK's home as the cloud answers it. */
public class HomeResponseBean {
    private long gid;
    private String name;
    private String geoName;
    private double lon;
    private double lat;
    private int role;
    private List<RoomResponseBean> rooms;

    public long getGid() {
        return gid;
    }

    public void setGid(long gid) {
        this.gid = gid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGeoName() {
        return geoName;
    }

    public void setGeoName(String geoName) {
        this.geoName = geoName;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public List<RoomResponseBean> getRooms() {
        return rooms;
    }

    public void setRooms(List<RoomResponseBean> rooms) {
        this.rooms = rooms;
    }
}
