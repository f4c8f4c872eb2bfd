/*
 * Builds cache paths for translation files: one directory per product under the deletable cache
 * directory, holding one "<timestamp>.txt" file per translation version, so timestamp 100 gives
 * "100.txt".
 */
package com.tuya.smart.panel.i18n;

import java.io.File;

public class I18nPaths {
    public static final String EXTENSION = ".txt";
    public static final String I18N_DIR_NAME = File.separator+"i18n";

    public static String getI18nFilePath(String productId, long timeStamp) {
        String extensionsFileName = timeStamp+EXTENSION;
        return getI18nDirPath(productId)+extensionsFileName;
    }

    public static boolean i18nFileExists(String pid, long timeStamp) {
        String path = getI18nFilePath(pid, timeStamp);
        return new File(path).exists();
    }

    public static String getI18nDirPath(String pid) {
        return CacheDirectories.getDeletableCacheDir()+I18N_DIR_NAME+File.separator+pid+File.separator;
    }


}
