/*
 * Finds the app's base storage directory, saves it in preferences, and derives a "deletable"
 * subdirectory from it. An empty string means no base directory could be found.
 */
package com.tuya.smart.panel.i18n;

import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.base.utils.PreferencesUtil;

import java.io.File;

public class CacheDirectories {

    public static String getInternalCacheDir() {
        final String keyToInternalDir = "tuya_cache_internal_directory";

        String cacheBaseDir;
        // A saved value takes priority over the current files dir, so once saved the same path is
        // returned on every later call.
        cacheBaseDir = PreferencesUtil.getString(keyToInternalDir);
        if (cacheBaseDir != null && !cacheBaseDir.isEmpty()) {
            return cacheBaseDir;
        }

        cacheBaseDir = TuyaSmartSdk.getApplication().getFilesDir().getAbsolutePath();
        if (cacheBaseDir != null && !cacheBaseDir.isEmpty()) {
            PreferencesUtil.set(keyToInternalDir, cacheBaseDir);
            return cacheBaseDir;
        }

        return "";
    }

    public static String getDeletableCacheDir() {
        String cacheBaseDir = getInternalCacheDir();
        if (cacheBaseDir.isEmpty()) return "";
        cacheBaseDir += File.separator + "deletable" + File.separator;

        return cacheBaseDir;
    }
}
