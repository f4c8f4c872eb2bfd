/*
 * Integer codes 10, 11 and 12 for the connected, connecting and broken-connection states, each
 * with a matching name string.
 */
package com.tuya.sdk.bluetooth;

public class BleConnectState {
    public static final int STATE_CONNECTED = 10;
    public static final int STATE_CONNECTING = 11;
    public static final int STATE_CONNECT_BREAK = 12;

    public static final String CONNECTED_NAME = "CONNECTED";
    public static final String CONNECTING_NAME = "CONNECTING";
    public static final String CONNECT_BREAK_NAME = "CONNECT_BREAK";


}
