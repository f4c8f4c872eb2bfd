/*
 * Exposes one eagerly created HardwareServiceImpl as the process-wide HardwareService.
 */
package com.tuya.sdk.hardware;

public class HardwareServiceManager {

    public static final HardwareServiceImpl INSTANCE = new HardwareServiceImpl();

    public static HardwareService getInstance() {
        return INSTANCE;
    }
}
