/*
 * Scale kinds are int codes that can be compared and switched on. Each helper tests one code, and
 * isWeightScale goes through DeviceManager's name lists.
 */
package com.norveto.ppscale.business.device;

/**
 * Device types: what the connection does with a scale depends on them.
 */
public class PPDeviceType {

    public static class Scale {
        public static final int UNKNOWN = 0;
        public static final int WEIGHT = 1;
        public static final int KITCHEN = 2;
        public static final int CONFIG_WIFI = 3;
        /**
         * The codes are not contiguous, and DeviceManager.getDeviceType never returns CONFIG_WIFI
         * or BMDJ.
         */
        public static final int BMDJ = 19;

        public static boolean isBMDJScale(int deviceType) {
            return deviceType == BMDJ;
        }

        public static boolean isConfigWifiScale(int deviceType) {
            return deviceType == CONFIG_WIFI;
        }

        public static boolean isWeightScale(String deviceName) {
            return DeviceManager.getDeviceType(deviceName) == WEIGHT;
        }
    }
}
