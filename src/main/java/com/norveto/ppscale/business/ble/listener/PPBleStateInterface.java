/*
 * Implemented by the app. SearchDelegate hands it to the connection and calls
 * monitorBluetoothSwitchState from its adapter-state receiver.
 */
package com.norveto.ppscale.business.ble.listener;

import com.norveto.ppscale.business.state.PPBleSwitchState;
import com.norveto.ppscale.business.state.PPBleWorkState;

/**
 * Told of the scale connection's state and of Bluetooth being switched on or off.
 */
public interface PPBleStateInterface {
    void monitorBluetoothWorkState(PPBleWorkState ppBleWorkState);

    void monitorBluetoothSwitchState(PPBleSwitchState ppBleSwitchState);
}
