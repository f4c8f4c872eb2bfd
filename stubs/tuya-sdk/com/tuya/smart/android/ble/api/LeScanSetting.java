package com.tuya.smart.android.ble.api;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Tuya SDK's scan setting: how long to scan and for which kinds of device. */
public class LeScanSetting {
    private final long timeout;
    private final List<ScanType> scanTypes;

    private LeScanSetting(long timeout, List<ScanType> scanTypes) {
        this.timeout = timeout;
        this.scanTypes = scanTypes;
    }

    public long getTimeout() {
        return timeout;
    }

    public List<ScanType> getScanTypes() {
        return scanTypes;
    }

    public static class Builder {
        private long timeout;
        private final List<ScanType> scanTypes = new ArrayList<>();

        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder addScanType(ScanType scanType) {
            scanTypes.add(scanType);
            return this;
        }

        public LeScanSetting build() {
            return new LeScanSetting(timeout, scanTypes);
        }
    }
}
