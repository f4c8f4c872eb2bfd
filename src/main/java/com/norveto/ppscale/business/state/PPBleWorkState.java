/*
 * These values go to PPBleStateInterface.monitorBluetoothWorkState. There is no separate failure
 * state.
 */
package com.norveto.ppscale.business.state;

/**
 * State of the scale connection.
 */
public enum PPBleWorkState {
    PPBleWorkStateConnecting,
    PPBleWorkStateConnected,
    PPBleWorkStateDisconnected
}
