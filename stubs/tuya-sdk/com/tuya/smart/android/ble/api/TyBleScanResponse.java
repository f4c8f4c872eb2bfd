package com.tuya.smart.android.ble.api;

/** Stand-in for the Tuya SDK's TyBleScanResponse. */
public interface TyBleScanResponse {

}
