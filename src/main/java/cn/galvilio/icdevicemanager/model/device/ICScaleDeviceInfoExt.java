/*
 * Declares no members and has no supertype besides Object.
 */
package cn.galvilio.icdevicemanager.model.device;

public class ICScaleDeviceInfoExt {
}
