/*
 * Holds the two app listeners and does nothing else. SearchDelegate passes this holder to the data
 * parser in setBuilder.
 */
package com.norveto.ppscale.business.ble.listener;

/**
 * The app's listeners for what the parsed scale data yields.
 */
public class ProtocalFilterImpl {

    /**
     * Both listeners stay null until their setters are called, so any reader of the getters has to
     * allow for null.
     */
    private PPDeviceInfoInterface deviceInfoInterface;
    private PPLockDataInterface lockDataInterface;

    public void setDeviceInfoInterface(PPDeviceInfoInterface deviceInfoInterface) {
        this.deviceInfoInterface = deviceInfoInterface;
    }

    public PPDeviceInfoInterface getDeviceInfoInterface() {
        return deviceInfoInterface;
    }

    public void setPPLockDataInterface(PPLockDataInterface lockDataInterface) {
        this.lockDataInterface = lockDataInterface;
    }

    public PPLockDataInterface getPPLockDataInterface() {
        return lockDataInterface;
    }
}
