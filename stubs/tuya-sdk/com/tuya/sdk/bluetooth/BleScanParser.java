package com.tuya.sdk.bluetooth;

import com.tuya.sdk.ble.core.bean.BLEScanDevBean;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers. Reads a Tuya BLE device's
 * advertisement. The layout is this project's own: among the record's AD structures (length | type | data), the
 * service data (type 0x16) of the Tuya BLE service 0x1910 (UUID little-endian: 10 19) carries
 * <pre>
 * flags (1: bit 0 set when the device is bound) | device type (2, big-endian; 200 for the P2 protocol)
 * | product id length (1) | product id (ASCII) | device uuid (ASCII, the rest)
 * </pre>
 * Any other advertisement is not a Tuya device (null).
 */
public class BleScanParser {
    private static final BleScanParser INSTANCE = new BleScanParser();

    public static BleScanParser getInstance() {
        return INSTANCE;
    }

    public BLEScanDevBean parseScanRecord(String address, String name, int rssi, byte[] scanRecord) {
        for (int pos = 0; scanRecord != null && pos + 1 < scanRecord.length && scanRecord[pos] != 0; pos += 1 + (scanRecord[pos] & 0xFF)) {
            int end = Math.min(scanRecord.length, pos + 1 + (scanRecord[pos] & 0xFF));
            if (end - pos >= 8 && scanRecord[pos + 1] == 0x16 && scanRecord[pos + 2] == 0x10 && scanRecord[pos + 3] == 0x19) {
                byte[] data = Arrays.copyOfRange(scanRecord, pos + 4, end);
                int productLength = data[3] & 0xFF;
                if (4 + productLength > data.length) {
                    return null;
                }
                BLEScanDevBean device = new BLEScanDevBean();
                device.mac = device.address = address;
                device.deviceName = name;
                device.isBind = (data[0] & 1) != 0;
                device.deviceType = ((data[1] & 0xFF) << 8) | (data[2] & 0xFF);
                device.productId = new String(data, 4, productLength, StandardCharsets.US_ASCII);
                device.devUuId = new String(data, 4 + productLength, data.length - 4 - productLength, StandardCharsets.US_ASCII);
                device.scanRecord = scanRecord;
                return device;
            }
        }
        return null;
    }
}
