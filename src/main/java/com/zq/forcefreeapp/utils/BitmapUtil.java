/*
 * Writes the bitmap as a JPEG at quality 90 into the app's private files folder. Naming the file
 * with the current milliseconds makes each call create a new file.
 */
package com.zq.forcefreeapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a picture as a JPEG file in the app's files, for an upload.
 */
public class BitmapUtil {

    /**
     * Returns the file's path, or "" when it could not be written.
     */
    public static String saveImage(Bitmap bitmap, Context context) {
        File file = new File(context.getFilesDir(), "portrait_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            // The path is returned before the stream closes; if closing then fails, the catch
            // still returns "".
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e("BitmapUtil", e.getMessage(), e);
            // Callers must check for the empty text before using the path.
            return "";
        }
    }
}
