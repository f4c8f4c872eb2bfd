package com.tuya.sdk.blescan;

/** Part of the Tuya SDK's BLE scanner that the first commit lacks: a scan of a given length for one listener; written from its callers. */
public class ScanRequest {
    public final FilterTypeEnum type;
    public final long duration;
    public final String tag;
    public final LeScanResponse response;

    public ScanRequest(Builder builder) {
        type = builder.type;
        duration = builder.duration;
        tag = builder.tag;
        response = builder.response;
    }

    public static class Builder {
        private FilterTypeEnum type = FilterTypeEnum.ADD;
        private long duration;
        private String tag;
        private LeScanResponse response;

        public Builder setType(FilterTypeEnum type) {
            this.type = type;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setResponse(LeScanResponse response) {
            this.response = response;
            return this;
        }

        public ScanRequest build() {
            return new ScanRequest(this);
        }
    }
}
