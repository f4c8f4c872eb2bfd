/*
 * Registered through ProtocalFilterImpl, which SearchDelegate hands to the data parser together
 * with the user.
 */
package com.norveto.ppscale.business.ble.listener;

import com.norveto.ppscale.vo.PPDeviceModel;

/**
 * Told of the connected scale's firmware version and battery level as they are read.
 */
public interface PPDeviceInfoInterface {
    void softwareRevision(PPDeviceModel deviceModel);

    void batteryPower(PPDeviceModel deviceModel);
}
