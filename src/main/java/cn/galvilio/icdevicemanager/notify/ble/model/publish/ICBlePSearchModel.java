/*
 * Carries the MAC address string of the device a search targets.
 */
package cn.galvilio.icdevicemanager.notify.ble.model.publish;

public class ICBlePSearchModel extends ICBlePBaseModel {
    public String macAddr;
}
