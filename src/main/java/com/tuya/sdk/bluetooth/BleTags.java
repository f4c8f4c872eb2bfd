/*
 * Builds the log tag strings for the BLE components by putting one shared prefix in front of each
 * component label. Every tag is a compile-time constant, so code using a tag has the value copied
 * in when it is built.
 */
package com.tuya.sdk.bluetooth;

public class BleTags {
    /**
     * All tags below are built from this prefix, so changing it renames every tag at once, e.g.
     * controllerV2Tag is "tyble_ControllerV2".
     */
    public static final String tagPrefix = "tyble_";
    //controller
    public static final String controllerV1Tag = tagPrefix + "ControllerV1";
    public static final String controllerV2Tag = tagPrefix + "ControllerV2";
    /**
     * The label text is written out by hand and need not match the field name, as the "_PLUS"
     * suffix and the upper-case "V2WIFIBaseConnect" below show.
     */
    public static final String controllerV1PlusTag = tagPrefix + "ControllerV1_PLUS";
    public static final String controllerV4Tag = tagPrefix + "ControllerV4";
    public static final String absControllerTag = tagPrefix + "AbsController";
    public static final String wifiV1ControllerTag = tagPrefix + "WifiV1Controller";
    public static final String wifiV2ControllerTag = tagPrefix + "WifiV2Controller";
    public static final String v2WifiBaseConnectTag = tagPrefix + "V2WIFIBaseConnect";

    //device
    public static final String bleDeviceControllerTag = tagPrefix + "BleDeviceController";
    /**
     * Device-level tags; filtering logs on the prefix alone gathers these together with the
     * controller, channel and connection tags.
     */
    public static final String tuyaWifiDeviceTag = tagPrefix + "TuyaWifiDevice";
    public static final String tuyaDeviceTag = tagPrefix + "TuyaDevice";

    //dps
    public static final String dpsCacheTag = tagPrefix + "DpsCache";
    public static final String beaconDpsCacheTag = tagPrefix + "BeaconDpsCache";
    public static final String dpDataParserTag = tagPrefix + "DpDataParser";

    //wifi
    public static final String wifiManagerTag = tagPrefix + "WifiManager";

    //channel
    public static final String channelControllerTag = tagPrefix + "ChannelController";
    public static final String channelDataTag = tagPrefix + "ChannelData";
    /**
     * Tag for the cache that holds V4 channel data.
     */
    public static final String v4ChannelDataCacheTag = tagPrefix + "V4ChannelDataCache";

    //connect
    public static final String connectManagerTag = tagPrefix + "ConnectManager";
    public static final String scannerTag = tagPrefix + "Scanner";

    //beacon
    public static final String beaconManagerTag = tagPrefix + "BeaconManager";
    public static final String cmHelperTag = tagPrefix + "CMHelper";
    //unbind
    public static final String unbindManagerTag = tagPrefix + "UnbindManager";
    /**
     * Tag for the worker thread that runs unbinding.
     */
    public static final String unbindThreadTag = tagPrefix + "UnbindThread";

    //util
    public static final String workerThreadTag = tagPrefix + "WorkerThread";
    /**
     * Tag for the native library wrapper, built the same way so it shares the common prefix.
     */
    public static final String jniLibTag = tagPrefix + "JniLib";
}
