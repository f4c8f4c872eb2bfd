/*
 * Pairs an app-wide event type with an untyped payload, so one event class serves user-info
 * updates and lifecycle changes alike. create fills both fields in one call, and receivers must
 * cast model to whatever the type implies.
 */
package cn.galvilio.icdevicemanager.notify.global;

import cn.galvilio.icdevicemanager.notify.ICBaseEvent;

/**
 * App-wide events for the workers and the BLE layer: user info and app lifecycle.
 */
public class ICGPublishEvent extends ICBaseEvent {
    public ICGPublishEventType type;
    /**
     * Untyped and possibly null; the receiver picks the cast from type.
     */
    public Object model;

    public static ICGPublishEvent create(ICGPublishEventType type, Object model) {
        ICGPublishEvent event = new ICGPublishEvent();
        event.type = type;
        event.model = model;
        return event;
    }

    public enum ICGPublishEventType {
        ICGPublishEventTypeUpdateUserInfo,
        ICGPublishEventTypeUpdateUserInfoList,
        ICGPublishEventTypeEnterBackground,
        ICGPublishEventTypeEnterForeground,
        ICGPublishEventTypeMemoryWaring
    }
}
