package com.tuya.smart.home.sdk.bean;

import java.util.List;

/** Stand-in for the Tuya SDK's home, as the app receives it. */
public class HomeBean {
    /**
     * Holds only identity, place, role and rooms; the Tuya SDK's HomeBean also carries the home's
     * device and group lists.
     */
    private long homeId;
    private String name;
    private String geoName;
    private double lon;
    private double lat;
    private int role;
    private List<RoomBean> rooms;

    public long getHomeId() {
        return homeId;
    }

    public void setHomeId(long homeId) {
        this.homeId = homeId;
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

    public List<RoomBean> getRooms() {
        return rooms;
    }

    public void setRooms(List<RoomBean> rooms) {
        this.rooms = rooms;
    }
}
