/*
 * Wraps a request to add or delete devices, plain or OTA, as a type plus an untyped payload.
 * Receivers must cast model before they use it.
 */
package cn.galvilio.icdevicemanager.notify.worker;

import cn.galvilio.icdevicemanager.notify.ICBaseEvent;

/**
 * Requests to ICWorkerManager; the model is an ICWPManagerDevicesModel.
 */
public class ICWPublishEvent extends ICBaseEvent {
    public ICWPublishEventType type;
    public Object model;

    /**
     * Stores both arguments as given, null included; no check ties the model to the type.
     */
    public static ICWPublishEvent create(ICWPublishEventType type, Object model) {
        ICWPublishEvent event = new ICWPublishEvent();
        event.type = type;
        event.model = model;
        return event;
    }

    public enum ICWPublishEventType {
        ICWPublishEventTypeAddDevices,
        ICWPublishEventTypeDeleteDevices,
        ICWPublishEventTypeAddOTADevices,
        ICWPublishEventTypeDeleteOTADevices
    }
}
