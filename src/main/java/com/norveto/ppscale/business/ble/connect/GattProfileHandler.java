/*
 * Walks the services of a discovered GATT profile and reports each useful characteristic through
 * GattCallback: reads for the battery level and software revision, notify for the scale channel,
 * and optionally write. The caller acts on those callbacks, and the two public entry points share
 * one walk. A null profile reports nothing.
 */
package com.norveto.ppscale.business.ble.connect;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.inuker.bluetooth.library.model.BleGattProfile;

import java.util.UUID;

/**
 * Finds the roles in a scale's GATT profile: in the scale service FFE0 the notify and write
 * characteristics, and the standard battery level and software revision to read.
 */
public class GattProfileHandler {

    public static final UUID SCALE_SERVICE = uuid16(0xFFE0);
    public static final UUID BATTERY_SERVICE = uuid16(0x180F);
    public static final UUID BATTERY_LEVEL = uuid16(0x2A19);
    public static final UUID DEVICE_INFO_SERVICE = uuid16(0x180A);
    public static final UUID SOFTWARE_REVISION = uuid16(0x2A28);

    /**
     * Expands a 16-bit assigned number into the Bluetooth base UUID. %04X pads to four upper-case
     * hex digits, so 0x180F gives 0000180F-0000-1000-8000-00805F9B34FB. A value above 0xFFFF would
     * print more digits and would not be a 16-bit alias.
     */
    public static UUID uuid16(int id) {
        return UUID.fromString(String.format("0000%04X-0000-1000-8000-00805F9B34FB", id));
    }

    public static void discoverCharacteristics(BleGattProfile profile, GattCallback callback) {
        discover(profile, callback, true);
    }

    /**
     * BMDJ scales take their commands on the notify characteristic: no write characteristic is
     * looked for.
     */
    public static void discoverBmdjCharacteristics(BleGattProfile profile, GattCallback callback) {
        discover(profile, callback, false);
    }

    private static void discover(BleGattProfile profile, GattCallback callback, boolean findWrite) {
        if (profile == null) return;
        for (BluetoothGattService service : profile.getServices()) {
            UUID uuid = service.getUuid();
            // Each service matches at most one branch. A battery or device-info service that lacks
            // the expected characteristic is skipped without any callback.
            if (uuid.equals(BATTERY_SERVICE) && service.getCharacteristic(BATTERY_LEVEL) != null) {
                callback.readBattery(uuid, BATTERY_LEVEL);
            } else if (uuid.equals(DEVICE_INFO_SERVICE) && service.getCharacteristic(SOFTWARE_REVISION) != null) {
                callback.readSoftwareVersion(uuid, SOFTWARE_REVISION);
            } else if (uuid.equals(SCALE_SERVICE)) {
                for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                    int properties = c.getProperties();
                    // Notify and indicate both count, and a characteristic with either gets one
                    // enableNotify call.
                    if ((properties & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
                        callback.enableNotify(uuid, c.getUuid());
                    }
                    // This is not an else branch. A characteristic that both notifies and writes
                    // is reported for both roles, and every matching characteristic in FFE0 is
                    // reported, so the callback may see several.
                    if (findWrite && (properties & (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                        callback.onWriteCharacteristicFound(uuid, c.getUuid());
                    }
                }
            }
        }
    }
}
