package com.norveto.ppscale.business.ble.connect;

import java.util.UUID;

/**
 * Called during GATT profile handling with the service and characteristic UUIDs for each role
 * found.
 */
public interface GattCallback {

    void onWriteCharacteristicFound(UUID serviceUUID,UUID cha);

    void enableNotify(UUID serVice,UUID cha);

    void readBattery(UUID serVice, UUID cha);

    void readSoftwareVersion(UUID service, UUID character);
}
