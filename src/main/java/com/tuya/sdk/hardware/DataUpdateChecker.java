/*
 * Interface answering whether a device supports a data id, optionally for a given type.
 */
package com.tuya.sdk.hardware;

public interface DataUpdateChecker {

    boolean isSupported(String devId, int dataId);

    boolean isSupportedForType(String devId, int dataId, int type);
}
