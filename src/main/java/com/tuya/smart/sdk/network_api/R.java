package com.tuya.smart.sdk.network_api;

public final class R {
}
