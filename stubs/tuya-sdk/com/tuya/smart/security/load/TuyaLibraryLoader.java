package com.tuya.smart.security.load;

/**
 * Stand-in for the Tuya SDK's loader of its native security libraries (c++_shared, jnimain), which can't be had:
 * it loads nothing, and SecureNativeApi answers in their place.
 */
public class TuyaLibraryLoader {
    public static void securityLoadLibrary(String name) {
    }
}
