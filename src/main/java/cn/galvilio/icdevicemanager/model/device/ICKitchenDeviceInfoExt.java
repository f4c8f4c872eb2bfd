/*
 * Adds nothing to ICDeviceInfo, so it keeps all of that class's fields, accessors and clone.
 */
package cn.galvilio.icdevicemanager.model.device;

public class ICKitchenDeviceInfoExt extends ICDeviceInfo implements Cloneable {
}
