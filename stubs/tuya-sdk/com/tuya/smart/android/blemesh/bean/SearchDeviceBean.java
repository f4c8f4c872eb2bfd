package com.tuya.smart.android.blemesh.bean;

import android.bluetooth.BluetoothDevice;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// A mesh device found by a scan, as BleScanRecordParser reads its advertisement.
public class SearchDeviceBean {
    public BluetoothDevice device;
    public String meshName;
    public String macAdress;
    public int rssi;
    public byte[] scanRecord;
    public int vendorId;
    public int meshAddress;
    public int status;
    public String version;
    public byte[] productId;

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public void setMeshName(String meshName) {
        this.meshName = meshName;
    }

    public void setMacAdress(String macAdress) {
        this.macAdress = macAdress;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setScanRecord(byte[] scanRecord) {
        this.scanRecord = scanRecord;
    }

    public void setVendorId(int vendorId) {
        this.vendorId = vendorId;
    }

    public void setMeshAddress(int meshAddress) {
        this.meshAddress = meshAddress;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setProductId(byte[] productId) {
        this.productId = productId;
    }
}
