/*
 * Lists the service ids found on a device, as strings.
 */
package cn.galvilio.icdevicemanager.notify.ble.model.upload;

import java.util.List;

public class ICBleUScanServiceModel extends ICBleUBaseModel {
    public List<String> services;
}
