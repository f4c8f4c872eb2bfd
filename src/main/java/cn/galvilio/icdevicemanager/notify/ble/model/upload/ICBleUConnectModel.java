/*
 * Reports a device's connection state as an ICConstant.ICDeviceConnectState value.
 */
package cn.galvilio.icdevicemanager.notify.ble.model.upload;

import cn.galvilio.icdevicemanager.model.other.ICConstant;

public class ICBleUConnectModel extends ICBleUBaseModel {
    public ICConstant.ICDeviceConnectState state;
}
