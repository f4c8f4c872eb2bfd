/*
 * Lists the characteristics found under one service, each with its property value.
 */
package cn.galvilio.icdevicemanager.notify.ble.model.upload;

import java.util.List;

public class ICBleUScanCharacteristicModel extends ICBleUBaseModel {
    public List<ICBleCharacteristicModel> characteristics;
    public String service;

}
