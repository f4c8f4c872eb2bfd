/*
 * Hands out a single lazily created factory that creates BLE and multi-mode activators. Each
 * creation call returns a new object, so callers never share activator state through the factory.
 */
package com.tuya.sdk.hardware;

import com.tuya.smart.home.sdk.api.IActivator;
import com.tuya.smart.sdk.api.IBleActivator;
import com.tuya.smart.sdk.api.IMultiModeActivator;

public class ActivatorFactory implements IActivator {

    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed factory.
     */
    public static volatile ActivatorFactory instance;

    /**
     * Double-checked locking: the second null check inside the lock stops two racing threads from
     * each creating a factory.
     */
    public static ActivatorFactory getInstance() {
        if (instance == null) {
            synchronized (ActivatorFactory.class) {
                if (instance == null) {
                    instance = new ActivatorFactory();
                }
            }
        }
        return instance;
    }

    @Override
    public IBleActivator newBleActivator() {
        return new BleActivator();
    }

    @Override
    public IMultiModeActivator newMultiModeActivator() {
        return new MultiModeActivatorImpl();
    }

}
