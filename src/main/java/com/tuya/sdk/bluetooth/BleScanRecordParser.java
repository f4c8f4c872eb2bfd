/*
 * Parses a BLE advertisement into a SearchDeviceBean by walking the raw scan record with a moving
 * offset. It reads a length-prefixed mesh name, a length-prefixed version block, a 6-byte MAC
 * field, vendor id, status, mesh address, an 8-byte product id and a two-byte firmware version. A
 * bad length or a short record ends in null rather than an exception. The bean's MAC comes from
 * deviceAddress, not from the record.
 */
package com.tuya.sdk.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.tuya.smart.android.blemesh.bean.SearchDeviceBean;

public class BleScanRecordParser {
    public static final String SEARCH_TYPE = "ble_search";
    public static final int PROTOCOL_VERSION = 3;
    public static final int MESH_NAME_LENGTH = 16;
    public static final int MAC_ADDRESS_LENGTH = 6;
    public static final int PRODUCT_ID_LENGTH = 8;

    public BleScanRecordParser() {
    }

    /**
     * Takes address and name from the device itself, so device must be non-null on this path.
     */
    public static SearchDeviceBean parseScanRecord(BluetoothDevice device, byte[] broadcast, int rssi) {
        return parseScanRecordDetailed(device, broadcast, device.getAddress(), device.getName(), rssi);
    }

    public static SearchDeviceBean parseScanRecordDetailed(BluetoothDevice device, byte[] scanRecord,
                                                        String deviceAddress, String deviceName, int rssi) {
        // Only a non-null scan record gets parsed; a null record returns null whatever the name
        // is.
        if (TextUtils.equals(deviceName, "out_of_mesh") || scanRecord != null) {
            if (scanRecord == null) {
                return null;
            } else {
                try {
                    // The mesh-name field starts at index 5, and the byte at index 3 holds its
                    // length plus one.
                    int location = 5;
                    int proverLen = (scanRecord[3] & 255) - 1;
                    byte[] meshNameByte;

                    // A zero length byte (giving -1) or a name over 16 bytes returns null, and
                    // shorter names are zero-padded in the 16-byte buffer; e.g. scanRecord[3] = 5
                    // copies 4 bytes from index 5 and moves location to 9.
                    if (proverLen <= MESH_NAME_LENGTH && proverLen >= 0) {
                        meshNameByte = new byte[MESH_NAME_LENGTH];
                        System.arraycopy(scanRecord, location, meshNameByte, 0, proverLen);
                        location += proverLen;
                        // The next byte is the version length plus one, and a result of 0 or less
                        // returns null; the version bytes start one byte after the new location.
                        proverLen = (scanRecord[location++] & 255) - 1;
                        if (proverLen <= 0) {
                            return null;
                        }

                        byte[] version = new byte[proverLen];
                        System.arraycopy(scanRecord, location + 1, version, 0, proverLen);
                        // Steps over that extra byte, the version bytes and four more bytes to
                        // reach the MAC; with a length byte of 3 at index 9, location goes from 10
                        // to 10 + 2 + 1 + 4 = 17.
                        location = location + proverLen + 1 + 4;
                        byte[] result = new byte[MAC_ADDRESS_LENGTH];
                        System.arraycopy(scanRecord, location, result, 0, MAC_ADDRESS_LENGTH);
                        location += MAC_ADDRESS_LENGTH;
                        // Vendor id is read high byte first, while the mesh address below is read
                        // low byte first.
                        int vendorId = 0 + (scanRecord[location++] << 8);
                        vendorId += scanRecord[location++] & 255;
                        int state = scanRecord[location++] & 255;
                        int meshAddress = 0 + (scanRecord[location++] & 255);
                        meshAddress += (scanRecord[location++] & 255) << 8;
                        byte[] product = new byte[PRODUCT_ID_LENGTH];
                        System.arraycopy(scanRecord, location, product, 0, PRODUCT_ID_LENGTH);
                        location += PRODUCT_ID_LENGTH;
                        byte[] curVersionByte = new byte[3];
                        System.arraycopy(scanRecord, location, curVersionByte, 0, 2);
                        char[] charCurVersionByte = new char[3];
                        // The two version bytes are joined with a period (char 46), e.g. bytes '1'
                        // and '3' give "1.3".
                        charCurVersionByte[0] = (char) scanRecord[location];
                        charCurVersionByte[1] = 46;
                        charCurVersionByte[2] = (char) scanRecord[location + 1];
                        String curVersion = new StringBuffer().append(charCurVersionByte).toString();
                        SearchDeviceBean searchDeviceBean = new SearchDeviceBean();
                        searchDeviceBean.setMeshName(MeshNameDecoder.decode(meshNameByte));
                        searchDeviceBean.setRssi(rssi);
                        if (null != device) {
                            searchDeviceBean.setDevice(device);
                        }

                        searchDeviceBean.setScanRecord(scanRecord);
                        searchDeviceBean.setMacAdress(deviceAddress);
                        searchDeviceBean.setVendorId(vendorId);
                        searchDeviceBean.setMeshAddress(meshAddress);
                        searchDeviceBean.setStatus(state);
                        searchDeviceBean.setVersion(curVersion);

                        searchDeviceBean.setProductId(product);
                        return searchDeviceBean;
                    } else {
                        return null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        } else {
            return null;
        }
    }
}
