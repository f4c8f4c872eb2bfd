/*
 * Holds the outcome of adding or removing one device. The matching callback and result code travel
 * together, so the receiver can call back without any further lookup.
 */
package cn.galvilio.icdevicemanager.notify.worker.model.upload;

import cn.galvilio.icdevicemanager.model.device.ICDevice;
import cn.galvilio.icdevicemanager.model.other.ICConstant;

/**
 * The outcome of adding or removing one device, with the callback to call.
 */
public class ICWUDeviceOperateModel {
    public ICDevice device;
    public ICConstant.ICAddDeviceCallBack addCallback;
    public ICConstant.ICAddDeviceCallBackCode addCode;
    public ICConstant.ICRemoveDeviceCallBack removeCallback;
    public ICConstant.ICRemoveDeviceCallBackCode removeCode;
}
