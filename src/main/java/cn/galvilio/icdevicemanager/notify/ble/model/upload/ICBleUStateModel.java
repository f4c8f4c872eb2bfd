/*
 * Reports a Bluetooth state as an ICConstant.ICBleState value.
 */
package cn.galvilio.icdevicemanager.notify.ble.model.upload;

import cn.galvilio.icdevicemanager.model.other.ICConstant;

public class ICBleUStateModel extends ICBleUBaseModel {
    public ICConstant.ICBleState state;
}
