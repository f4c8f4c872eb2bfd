/*
 * Payload of an ICWPublishEvent: the devices concerned and the callbacks to call for them. Usually
 * only one of the two callbacks is set, depending on whether the request adds or deletes devices.
 */
package cn.galvilio.icdevicemanager.notify.worker.model.publish;

import cn.galvilio.icdevicemanager.model.device.ICDevice;
import cn.galvilio.icdevicemanager.model.other.ICConstant;

import java.util.List;

/**
 * Devices to add or remove, with the callback owed for each.
 */
public class ICWPManagerDevicesModel {
    public List<ICDevice> devices;
    public ICConstant.ICAddDeviceCallBack addCallback;
    public ICConstant.ICRemoveDeviceCallBack removeCallback;
    public String filepath;
}
