/*
 * Only two values exist. SearchDelegate's receiver does not report the in-between adapter states.
 */
package com.norveto.ppscale.business.state;

/**
 * Bluetooth switched on or off.
 */
public enum PPBleSwitchState {
    PPBleSwitchStateOn,
    PPBleSwitchStateOff
}
