/*
 * Keeps a process-wide cache of rooms keyed by room id, reached through a lazily created singleton
 * and backed by a ConcurrentHashMap for concurrent access.
 */
package com.tuya.sdk.home;

import com.tuya.sdk.home.bean.RoomResponseBean;
import com.tuya.smart.home.sdk.bean.RoomBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RoomCache {
    public static volatile RoomCache instance;

    public ConcurrentHashMap<Long, RoomBean> rooms = new ConcurrentHashMap<>();

    /**
     * Uses double-checked locking on a volatile field, so at most one instance is created even
     * when several threads call this at once.
     */
    public static RoomCache getInstance() {
        if (instance == null) {
            synchronized (RoomCache.class) {
                if (instance == null)
                    instance = new RoomCache();
            }
        }
        return instance;
    }

    public void put(Long key, RoomBean value) {
        this.rooms.put(key, value);
    }


    public List<RoomBean> getAll() {
        // Returns a snapshot list, so later cache changes don't alter it, though the RoomBean
        // objects inside are shared with the cache.
        return new CopyOnWriteArrayList<>(rooms.values());
    }

    public RoomBean get(Long key) {
        return this.rooms.get(key);
    }

    public void remove(long roomId) {
        rooms.remove(roomId);
    }

    public void clear() {
        rooms.clear();
    }


    public void replaceAll(List<RoomBean> roomList) {
        // A null list leaves the cache as it is, while an empty list clears it.
        if (roomList == null) {
            return;
        }
        clear();
        for (RoomBean room :
                roomList) {
            // When two rooms share an id, the later one in the list wins.
            rooms.put(room.getRoomId(), room);
        }

    }

    // Only rooms already in the cache get their display order updated.
    public void updateDisplayOrders(ArrayList<RoomResponseBean> orderList) {
        for (RoomResponseBean bean : orderList) {
            // Updates the cached RoomBean in place, so beans already handed out by get or getAll
            // see the new order.
            RoomBean room = getInstance().get(bean.getId());
            if (room == null) continue;
            room.setDisplayOrder(bean.getDisplayOrder());
        }

    }
}
