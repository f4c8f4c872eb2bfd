package com.tuya.sdk.mqtt;

/** The Tuya SDK's publish callback (missing from the SDK): receives the frame a publisher built. */
public interface PublishCallback {
    void onPublish(byte[] payload);
}
