/*
 * Carries one report from a worker to whoever listens for it: type says what happened, device
 * which device it was about, and identifier tags the report. model holds data whose class follows
 * the type, and error holds any failure that came with it.
 */
package cn.galvilio.icdevicemanager.notify.worker;

import cn.galvilio.icdevicemanager.model.device.ICDevice;
import cn.galvilio.icdevicemanager.notify.ICBaseEvent;

/**
 * What the workers report about their device.
 */
public class ICWUploadEvent extends ICBaseEvent {
    public ICWUploadEventType type;
    public ICDevice device;
    public String identifier;
    /**
     * Untyped; cast according to type, for example to ICWUUploadDataExModel or
     * ICWUDeviceOperateModel.
     */
    public Object model;
    public Exception error;

    /**
     * Stores all five arguments as given, any of them may be null; a report without a failure
     * simply passes null for error.
     */
    public static ICWUploadEvent create(ICWUploadEventType type, ICDevice device, String identifier, Object model, Exception error) {
        ICWUploadEvent event = new ICWUploadEvent();
        event.type = type;
        event.device = device;
        event.identifier = identifier;
        event.model = model;
        event.error = error;
        return event;
    }

    public enum ICWUploadEventType {
        ICWUploadEventTypeConnected,
        ICWUploadEventTypeDisConnected,
        ICWUploadEventTypeUploadData,
        ICWUploadEventTypeUploadDataEx,
        ICWUploadEventTypeUploadHistoryData,
        ICWUploadEventTypeUploadDeviceInfo,
        ICWUploadEventTypeDeviceOperate,
        ICWUploadEventTypeReConnect,
        ICWUploadEventTypeWorkerOver
    }
}
