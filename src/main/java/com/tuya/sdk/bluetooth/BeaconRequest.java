/*
 * Holds one beacon command together with its key, address, device id, callback, sequence number
 * and retry and timeout settings. The nested Builder writes straight into a single instance and
 * hands that same object back from build(). Defaults are zero timeout retries, three sn-error
 * retries and a duration of 5000. The Builder never sets sn, so it stays 0 until setSn is called.
 */
package com.tuya.sdk.bluetooth;

public class BeaconRequest {
    public byte cmd;
    public byte[] params;
    public String secretKey;
    public String mac;
    public String devId;
    public BeaconConnector.BeaconCallback config;
    /**
     * Zero until setSn is called, because no Builder method assigns it.
     */
    public long sn;
    public int timeoutRetryCount = 0;
    /**
     * Starts at 3 and can only be changed through setSnErrorRetryCount, since the Builder has no
     * method for it.
     */
    public int snErrorRetryCount = 3;
    /**
     * Stays 5000 unless Builder.duration receives a value above 200.
     */
    public long duration = 5000;


    public byte getCmd() {
        return cmd;
    }

    public byte[] getParams() {
        return params;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getMac() {
        return mac;
    }

    public String getDevId() {
        return devId;
    }

    public int getTimeoutRetryCount() {
        return timeoutRetryCount;
    }

    public void setTimeoutRetryCount(int timeoutRetryCount) {
        this.timeoutRetryCount = timeoutRetryCount;
    }

    public BeaconConnector.BeaconCallback getConfig() {
        return config;
    }

    public int getSnErrorRetryCount() {
        return snErrorRetryCount;
    }

    public void setSnErrorRetryCount(int snErrorRetryCount) {
        this.snErrorRetryCount = snErrorRetryCount;
    }

    public void setSn(long sn) {

        this.sn = sn;
    }

    public long getSn() {
        return sn;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public String toString() {
        // params is printed as hex through CipherUtils.toHexString, while every other field is
        // printed as is.
        return "TyBeaconRequest{" +
                "cmd=" + cmd +
                ", params=" + CipherUtils.toHexString(params) +
                ", secretKey='" + secretKey + '\'' +
                ", mac='" + mac + '\'' +
                ", devId='" + devId + '\'' +
                ", timeoutRetryCount=" + timeoutRetryCount +
                ", snErrorRetryCount=" + snErrorRetryCount +
                ", duration=" + duration +
                ", sn=" + sn +
                '}';
    }

    public static class Builder {

        public BeaconRequest request;

        /**
         * Each Builder creates exactly one request here, and every setter changes that object in
         * place.
         */
        public Builder() {
            request = new BeaconRequest();
        }



        /**
         * Returns the same instance on every call, without any checks, so setters called after
         * build() still change the request that was already returned.
         */
        public BeaconRequest build() {
            return request;
        }

        public BeaconRequest.Builder cmd(byte cmd) {
            request.cmd = cmd;
            return this;
        }

        public BeaconRequest.Builder paramByte(byte param) {
            // Replaces any earlier params with a new one-element array.
            request.params = new byte[]{param};
            return this;
        }

        public BeaconRequest.Builder paramsFromHex(String paramsHexString) {
            request.params = CipherUtils.hexToBytes(paramsHexString);
            return this;
        }

        public BeaconRequest.Builder params(byte[] params) {
            // Stores the caller's array reference, so later changes the caller makes to that array
            // show up in the request.
            request.params = params;
            return this;
        }

        public BeaconRequest.Builder secretKey(String secretKey) {
            request.secretKey = secretKey;
            return this;
        }

        public BeaconRequest.Builder mac(String mac) {
            // Colons are removed, so "AA:BB:CC" becomes "AABBCC". A null mac leaves the previous
            // value in place.
            if (mac != null) {
                request.mac = mac.replaceAll(":", "");
            }
            return this;
        }

        public BeaconRequest.Builder devId(String devId) {
            request.devId = devId;
            return this;
        }

        public BeaconRequest.Builder config(BeaconConnector.BeaconCallback config) {
            request.config = config;
            return this;
        }


        public BeaconRequest.Builder timeoutRetryCount(int count) {
            request.timeoutRetryCount = count;
            return this;
        }

        // 仅接受大于 200 的时长
        public BeaconRequest.Builder duration(long duration) {
            // 200 is rejected and the duration stays 5000 (or whatever was set before), while 201
            // is accepted.
            if (duration > 200) {
                request.duration = duration;
            }
            return this;
        }

    }
}
