/*
 * Registered through ProtocalFilterImpl. Each call pairs the reading, with its body figures, and
 * the model of the scale that sent it.
 */
package com.norveto.ppscale.business.ble.listener;

import com.norveto.ppscale.vo.PPBodyFatModel;
import com.norveto.ppscale.vo.PPDeviceModel;

/**
 * Told of each locked (stable) reading, once per lock.
 */
public interface PPLockDataInterface {
    void monitorLockData(PPBodyFatModel bodyFatModel, PPDeviceModel deviceModel);
}
