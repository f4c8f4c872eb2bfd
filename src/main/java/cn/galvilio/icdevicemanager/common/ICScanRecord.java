/*
 * Parses a BLE advertisement payload into service UUIDs, a local name and manufacturer data.
 * parse() copies the bytes and runs onParse(), which reads length-type-data structures through an
 * ICStreamBuffer until it reads a zero length.
 */
package cn.galvilio.icdevicemanager.common;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ICScanRecord {
    public List<String> services;
    public byte[] manfactureData;
    public List<byte[]> manfactureDatas;
    public String localName;
    private byte[] scanRecord;

    public static ICScanRecord parse(byte[] scanRecord) {
        ICScanRecord scanRecordParser = new ICScanRecord();
        scanRecordParser.services = new ArrayList<>();
        scanRecordParser.manfactureDatas = new ArrayList<>();
        // A null or empty record leaves both lists empty and localName and manfactureData null.
        if (scanRecord != null && scanRecord.length > 0) {
            scanRecordParser.scanRecord = Arrays.copyOf(scanRecord, scanRecord.length);
            scanRecordParser.onParse();
        }
        return scanRecordParser;
    }

    private void onParse() {
        ICStreamBuffer buffer = ICStreamBuffer.createWithData(this.scanRecord);

        for(int len = buffer.ReadByte(); len != 0; len = buffer.ReadByte()) {
            int dataType = buffer.ReadByte();
            int data_count;
            switch(dataType) {
            case 3:
            case 2:
                // Each 16-bit UUID takes two data bytes and is padded into the Bluetooth base
                // UUID, so 0x180D becomes 0000180D-0000-1000-8000-00805F9B34FB.
                data_count = len - 1;

                for(int i = 0; i < data_count / 2; ++i) {
                    String serviceUUID = String.format("%08X-0000-1000-8000-00805F9B34FB", buffer.ReadShort());
                    this.services.add(serviceUUID);
                }
                break;
            case 9:
                --len;
                if (len > 0) {
                    byte[] nameBytes = new byte[len];
                    buffer.Read(nameBytes, nameBytes.length);

                    try {
                        // Decoded as UTF-8; a later name structure replaces an earlier one.
                        this.localName = new String(nameBytes, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 255:
                --len;
                if (len > 0) {
                    this.manfactureData = new byte[len];
                    buffer.Read(this.manfactureData, this.manfactureData.length);
                    // Every manufacturer block is kept in manfactureDatas, while manfactureData
                    // holds only the last one.
                    this.manfactureDatas.add(this.manfactureData);
                }
                break;
            case 1:
                // Consumes a single data byte, which matches a structure length of 2.
                buffer.ReadByte();
                break;
            // Other types are not used; their data bytes are skipped.
            default:
                if (len - 1 > 0) {
                    byte[] skipped = new byte[len - 1];
                    buffer.Read(skipped, skipped.length);
                }
            }
        }

    }
}
