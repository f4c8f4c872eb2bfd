/*
 * Callback through which a parsed data-point report is handed over.
 */
package com.tuya.sdk.bluetooth;

public interface DataListener {
     void onDpReceived(ConfigStatusEvent dpResponse);
}
