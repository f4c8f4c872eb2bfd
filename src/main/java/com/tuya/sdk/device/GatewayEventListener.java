/*
 * Receiver contract for GatewayEvent posted by sendGatewayEvent.
 */
package com.tuya.sdk.device;

public interface GatewayEventListener {
    void onEventMainThread(GatewayEvent deviceRelationEvent);
}
