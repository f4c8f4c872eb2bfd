package com.tuya.sdk.home;

import com.tuya.sdk.home.bean.HomeResponseBean;
import com.tuya.sdk.home.bean.RoomResponseBean;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.RoomBean;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Tuya SDK's conversion of the cloud's homes into the beans the app receives. */
public class HomeBeanConverter {
    public static HomeBean toHomeBean(HomeResponseBean response) {
        HomeBean home = new HomeBean();
        home.setHomeId(response.getGid());
        home.setName(response.getName());
        home.setGeoName(response.getGeoName());
        home.setLon(response.getLon());
        home.setLat(response.getLat());
        home.setRole(response.getRole());
        List<RoomBean> rooms = new ArrayList<>();
        if (response.getRooms() != null) {
            for (RoomResponseBean roomResponse : response.getRooms()) {
                RoomBean room = new RoomBean();
                room.setRoomId(roomResponse.getId());
                room.setName(roomResponse.getName());
                room.setDisplayOrder(roomResponse.getDisplayOrder());
                rooms.add(room);
            }
        }
        home.setRooms(rooms);
        return home;
    }

    public static List<HomeBean> toHomeBeanList(ArrayList<HomeResponseBean> responses) {
        List<HomeBean> homes = new ArrayList<>();
        for (HomeResponseBean response : responses) {
            homes.add(toHomeBean(response));
        }
        return homes;
    }
}
