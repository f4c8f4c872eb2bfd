/*
 * Holds one constant channel identifier string exposed as a public static field.
 */
package com.tuya.sdk.home;

public class HomeChannel {

    public static final String channelId="1203430";
}
