package com.tuya.sdk.bluetooth;

import android.content.Context;

/**
 * Stand-in for the Tuya SDK's BLE mesh stack start (the mesh device stack itself is not rebuilt): MeshManager starts it
 * with the first mesh; it keeps the application context and whether the meshes are plain Tuya BLE ones.
 */
public class MeshSdkInitializer {
    private static Context context;
    private static boolean commonBluetooth;

    public static void init(Context app, boolean isCommonBluetooth) {
        context = app;
        commonBluetooth = isCommonBluetooth;
    }
}
