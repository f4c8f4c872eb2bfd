package com.tuya.smart.android.common.utils;

import java.io.File;

/** Stand-in for the Tuya SDK's file helpers. */
public class FileUtil {
    /** Deletes a file, or a folder with all it holds. */
    public static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
