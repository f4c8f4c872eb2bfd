/*
 * Holds one shared string constant, named as a foreground channel id.
 */
package com.tuya.sdk.hardware;

public class ForegroundServiceConfig {

    public static final String FOREGROUND_CHANNEL = "intent_service_foreground";
}
