/*
 * Build constants for the protocol module. Because they are static final primitives and strings,
 * they are inlined into callers such as MqttConfig.DEBUG, which must be recompiled to see a
 * change.
 */
package com.tuya.sdk.mqtt;

public final class ProtocolBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tuya.sdk.mqttprotocol";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "1.0";
  @Deprecated
  public static final String PACKAGE_NAME = "com.tuya.sdk.mqttprotocol";
}
