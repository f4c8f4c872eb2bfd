/*
 * Names, as strings, the service and characteristic a read targets.
 */
package cn.galvilio.icdevicemanager.notify.ble.model.publish;

public class ICBlePReadDataModel extends ICBlePBaseModel {
    public String service;
    public String characteristic;
}
