/*
 * Empty common parent that lets ICBlePublishEvent hold any model type here.
 */
package cn.galvilio.icdevicemanager.notify.ble.model.publish;

public class ICBlePBaseModel {
}
