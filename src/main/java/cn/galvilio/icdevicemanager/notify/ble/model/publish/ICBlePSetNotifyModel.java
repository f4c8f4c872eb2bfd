/*
 * Names a service and characteristic and whether notify is switched on or off.
 */
package cn.galvilio.icdevicemanager.notify.ble.model.publish;

public class ICBlePSetNotifyModel extends ICBlePBaseModel {
    public String service;
    public String characteristic;
    public boolean enable;
}
