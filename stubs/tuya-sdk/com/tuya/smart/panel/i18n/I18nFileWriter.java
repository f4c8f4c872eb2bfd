package com.tuya.smart.panel.i18n;

import java.io.FileOutputStream;
import java.io.IOException;

/** The default panel's writer of a downloaded translation file (missing from the SDK). */
public class I18nFileWriter {
    /** Writes the bytes to the path; false when the file can't be written. */
    public static boolean write(byte[] data, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
