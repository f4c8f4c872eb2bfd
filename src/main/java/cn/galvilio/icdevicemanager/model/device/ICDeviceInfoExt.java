/*
 * Memberless type that serves as the declared type of ICDeviceInfo's extInfo field.
 */
package cn.galvilio.icdevicemanager.model.device;

public class ICDeviceInfoExt {
}
