/*
 * Receives the service and characteristic UUID pair found during GATT discovery for writing,
 * notifications, battery and firmware reads.
 */
package com.norveto.ppscale.business.ble.connect;

import java.util.UUID;

public interface GattCallback {

    void onWriteCharacteristicFound(UUID service, UUID character);

    void enableNotify(UUID service, UUID character);

    void readBattery(UUID service, UUID character);

    void readSoftwareVersion(UUID service, UUID character);
}
