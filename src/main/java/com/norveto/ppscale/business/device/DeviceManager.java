/*
 * Maps an advertised name to a PPDeviceType.Scale code by exact, case-sensitive membership in
 * fixed name lists, and getScaleType and isDisconnect build on that code. A name in no list, null
 * included, is UNKNOWN, which SearchDelegate never connects to. A new model needs its name added
 * to the right list.
 */
package com.norveto.ppscale.business.device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Knows the scales by their advertised names: their type and series, and whether they are told to
 * drop the link once a reading is locked.
 */
public class DeviceManager {

    public static final String SCALE_TYPE_KITCHEN = "KitchenScale";
    public static final String SCALE_TYPE_WEIGHT = "WeightScale";

    public static class DeviceList {
        /**
         * Arrays.asList gives fixed-size lists, so changing them means editing this source. The
         * broadcast list below is a growable ArrayList.
         */
        public static final List<String> DeviceListKitchenScale = Arrays.asList("Kitchen Scale");
        public static final List<String> DeviceListWeightScale = Arrays.asList("Health Scale5", "Health Scale6");
        /**
         * Scales that only broadcast their readings; none known yet.
         */
        public static final List<String> DeviceListPureBroadCastScale = new ArrayList<String>();
    }

    public static int getDeviceType(String deviceName) {
        // The kitchen list is checked first, so a name in both lists would count as KITCHEN.
        if (DeviceList.DeviceListKitchenScale.contains(deviceName)) return PPDeviceType.Scale.KITCHEN;
        if (DeviceList.DeviceListWeightScale.contains(deviceName)) return PPDeviceType.Scale.WEIGHT;
        return PPDeviceType.Scale.UNKNOWN;
    }

    /**
     * The series of a scale, or null for a name no list holds.
     */
    public static String getScaleType(String deviceName) {
        switch (getDeviceType(deviceName)) {
            case PPDeviceType.Scale.KITCHEN:
                return SCALE_TYPE_KITCHEN;
            case PPDeviceType.Scale.WEIGHT:
                return SCALE_TYPE_WEIGHT;
            default:
                return null;
        }
    }

    /**
     * Weight scales end the link after a locked reading; kitchen scales keep weighing.
     */
    public static boolean isDisconnect(int deviceType) {
        // Only WEIGHT gives true. CONFIG_WIFI, BMDJ and UNKNOWN all keep the link.
        return deviceType == PPDeviceType.Scale.WEIGHT;
    }
}
