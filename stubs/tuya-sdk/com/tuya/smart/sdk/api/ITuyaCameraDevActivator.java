package com.tuya.smart.sdk.api;

/** Part of the Tuya SDK's pairing API that the first commit lacks: a camera pairing by QR code; written from its callers. */
public interface ITuyaCameraDevActivator {
    void createQRCode();

    void start();

    void stop();

    void onDestroy();
}
