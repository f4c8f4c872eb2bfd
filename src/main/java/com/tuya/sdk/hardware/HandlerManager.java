/*
 * Routes Event objects to callbacks by string key. registerHandler wraps an EventHandler in a
 * SafeHandler built on the main looper. postEventDelayed puts the Event in a Message whose what is
 * the event code, and EventHandler unwraps it and passes it to onEvent. A single lazily created
 * instance owns the key map, so all callers using the same key share one handler. Posting to a key
 * that is not registered returns false.
 */
package com.tuya.sdk.hardware;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tuya.smart.android.common.utils.SafeHandler;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * @description: 安全消息中心
 */
public class HandlerManager {
    private final Map<String, SafeHandler> handlers = new HashMap<>();
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile HandlerManager instance = null;

    public static HandlerManager getInstance() {
        if (instance == null) {
            synchronized (HandlerManager.class) {
                if (instance == null) {
                    instance = new HandlerManager();
                }
            }
        }
        return instance;
    }

    public boolean cancelEvent(String key, Event event) {
        if (!handlers.containsKey(key)) {
            return false;
        }
        SafeHandler safeHandler = handlers.get(key);
        // Removes every pending message with this code for the key, not only this Event instance.
        safeHandler.removeMessages(event.code);
        return true;
    }

    public static abstract class EventHandler implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            Object obj = msg.obj;
            if (obj instanceof Event) {
                onEvent((Event) obj);
            }
            return false;
        }

        abstract public void onEvent(Event event);
    }

    public synchronized boolean registerHandler(String key, EventHandler handler) {
        // A second registration with the same key returns false and keeps the old handler, so a
        // caller must unregister the key first to replace it.
        if (handlers.containsKey(key)) {
            return false;
        }
        SafeHandler safeHandler = new SafeHandler(Looper.getMainLooper(), handler);
        handlers.put(key, safeHandler);
        return true;
    }

    public void unregisterHandler(String key) {
        handlers.remove(key);
    }

    public boolean postEvent(String key, Event event) {
        return postEventDelayed(key, event, 0);
    }

    public boolean postEventDelayed(String key, Event event, long delay) {
        if (!handlers.containsKey(key)) {
            return false;
        }
        Message msg = new Message();
        msg.what = event.code;
        msg.obj = event;
        SafeHandler handler = handlers.get(key);
        handler.sendMessageDelayed(msg, delay);
        return true;
    }

    public static class Event {
        public int code;
        public Object value;

        public Event(int code, Object value) {
            this.code = code;
            this.value = value;
        }

        public Event(int code) {
            this.code = code;
        }
    }
}
