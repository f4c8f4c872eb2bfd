/*
 * Routes events to callbacks through one static map from a class key to the list of callbacks
 * subscribed under it. subscribe appends a callback to the list for a key. post looks up a key and
 * calls the callbacks in that list in the order they subscribed. The unsubscribe methods remove a
 * callback from one list or from all of them. After deInit clears and drops the map, subscribe,
 * post and the one-argument unsubscribe return without doing anything until initCenter creates a
 * new map.
 */
package cn.galvilio.icdevicemanager.notify;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ICNotificationCenter {

    /**
     * Keyed either by the Class the caller passes or by the event's runtime class. The map is
     * created up front, so subscribing works before initCenter is called.
     */
    private static HashMap<Class, List<ICNotificationCallBack>> notifyCenterMap = new HashMap<>();

    /**
     * Creates a map only when deInit has dropped it, so calling this again keeps existing
     * subscriptions.
     */
    public static void initCenter() {
        if (notifyCenterMap == null) {
            notifyCenterMap = new HashMap<>();
        }
    }

    public static void deInit() {
        if (notifyCenterMap == null) {
            return;
        }
        notifyCenterMap.clear();
        notifyCenterMap = null;
    }

    public static void subscribe(Class classType, ICNotificationCallBack callBack) {
        if (notifyCenterMap == null) {
            return;
        }

        List<ICNotificationCallBack> callBacks = null;
        if (notifyCenterMap.containsKey(classType)) {
            callBacks = notifyCenterMap.get(classType);
        } else {
            callBacks = new ArrayList<>();
            notifyCenterMap.put(classType, callBacks);
        }

        // Duplicates are not checked, so a callback added twice is called twice per post.
        callBacks.add(callBack);
    }

    public static void post(Class classType, ICBaseEvent msg) {
        if (notifyCenterMap == null) {
            return;
        }

        if (notifyCenterMap.containsKey(classType)) {
            List<ICNotificationCallBack> callBacks = notifyCenterMap.get(classType);
            // Iterates over a copy, so a callback that subscribes or unsubscribes during dispatch
            // does not disturb this loop, and callbacks removed mid-dispatch still run in this
            // pass. An exception from a callback is not caught here and skips the later callbacks.
            for (ICNotificationCallBack c_block : new ArrayList<>(callBacks)) {
                c_block.onNotificationCallBack(msg);
            }
        }
    }

    public static void post(ICBaseEvent msg) {

        if (notifyCenterMap == null) {
            return;
        }

        try {
            // The lookup uses the exact runtime class, so a subclass event does not reach
            // callbacks subscribed under its parent class.
            Class classType = msg.getClass();
            if (notifyCenterMap.containsKey(classType)) {
                List<ICNotificationCallBack> callBacks = notifyCenterMap.get(classType);
                int i = 0;
                while (i < callBacks.size()) {
                    ICNotificationCallBack c_block = callBacks.get(i);
                    c_block.onNotificationCallBack(msg);
                    // Advances only when the slot still holds the same callback. If that callback
                    // removed itself, the next one has shifted into index i and runs next.
                    // Example: with [A, B], A unsubscribing leaves [B], i stays 0, and B still
                    // runs.
                    if (i < callBacks.size() && callBacks.get(i) == c_block) {
                        i++;
                    }
                }
            }
        } catch (Exception e) {
            // A callback exception is printed and ends dispatch for the remaining callbacks.
            e.printStackTrace();
        }
    }

    public static void unsubscribe(Class classType, ICNotificationCallBack callBack) {

        try {
            if (notifyCenterMap.containsKey(classType)) {
                List<ICNotificationCallBack> callBacks = notifyCenterMap.get(classType);
                int count = callBacks.size();
                int i = 0;
                while (i < count) {
                    ICNotificationCallBack c_block = callBacks.get(i);
                    // Matches with equals and removes only the first occurrence, so a callback
                    // subscribed twice needs two calls.
                    if (c_block.equals(callBack)) {
                        callBacks.remove(callBack);
                        break;
                    }
                    i++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void unsubscribe(ICNotificationCallBack callBack) {

        if (notifyCenterMap == null) {
            return;
        }

        // Removes at most one occurrence from each list, and emptied lists stay in the map.
        if (notifyCenterMap.size() > 0) {
            for (List<ICNotificationCallBack> callBacks : notifyCenterMap.values()) {
                int count = callBacks.size();
                int i = 0;
                while (i < count) {
                    ICNotificationCallBack c_block = callBacks.get(i);
                    if (c_block.equals(callBack)) {
                        callBacks.remove(callBack);
                        break;
                    }
                    i++;
                }
            }
        }

    }

    /**
     * Receives the event typed as ICBaseEvent, whichever key it was posted under.
     */
    public interface ICNotificationCallBack {
        public void onNotificationCallBack(ICBaseEvent event);
    }
}
