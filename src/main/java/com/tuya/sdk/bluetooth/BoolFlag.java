/*
 * Mutable holder for one boolean, read through the field or getEnabled.
 */
package com.tuya.sdk.bluetooth;

public class BoolFlag {
    public boolean enabled;

    public BoolFlag(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

}
