package com.tuya.smart.android.ble.api;

/** Stand-in for the Tuya SDK's device found by a scan: its uuid (id), MAC address, product and BLE device type. */
public class ScanDeviceBean {
    private final String id;
    private final String address;
    private final String productId;
    private final int deviceType;

    public ScanDeviceBean(String id, String address, String productId, int deviceType) {
        this.id = id;
        this.address = address;
        this.productId = productId;
        this.deviceType = deviceType;
    }

    public String getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    public String getProductId() {
        return productId;
    }

    public int getDeviceType() {
        return deviceType;
    }
}
