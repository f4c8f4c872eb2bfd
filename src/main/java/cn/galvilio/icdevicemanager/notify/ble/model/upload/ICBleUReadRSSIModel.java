/*
 * Reports a signal strength reading. The boxed Integer stays null until set.
 */
package cn.galvilio.icdevicemanager.notify.ble.model.upload;

public class ICBleUReadRSSIModel extends ICBleUBaseModel {
    public Integer rssi;
}
