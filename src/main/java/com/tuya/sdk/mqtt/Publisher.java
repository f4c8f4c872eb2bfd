/*
 * Single-method sending contract; VersionRouter implements it and chooses the concrete version.
 */
package com.tuya.sdk.mqtt;

public interface Publisher {
    void publish(PublishCallback callback);
}
