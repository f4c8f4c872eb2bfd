/*
 * Decides whether a product's translation file needs fetching. It checks three things: the file
 * exists, it holds the app's current language, and a saved per-language mark is set. Marks are
 * stored in MMKV under a hash of prefix, product id, timestamp and language, so each language has
 * its own mark.
 */
package com.tuya.smart.panel.i18n;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.base.mmkv.util.GlobalMMKVManager;
import com.tuya.smart.android.common.utils.MD5Util;
import com.tuya.smart.android.common.utils.TuyaUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;

public class I18nDownloadStore {
    public static final String DOWNLOADED_PREFIX = "i18n_downloaded_";

    public static boolean needsDownload(TimedValue tv) {
        // A timestamp of zero or less never triggers a download; readers then use whatever file
        // exists.
        if (tv.getTimestamp() <=0) return false;
        // Downloads when the file is missing, or when it lacks the language and no mark has been
        // set.
        return !I18nPaths.i18nFileExists(
                tv.getValue(),
                tv.getTimestamp())
                || !(hasLangFile(tv) || isDownloadMarked(tv));
    }

    // without the mark download, the app will redownload i18n many times
    public static boolean isDownloadMarked(TimedValue tv) {
        return GlobalMMKVManager.getMMKVManager().getBoolean(downloadMarkKey(tv), false);
    }

    public static boolean hasLangFile(TimedValue tv) {
        return hasLangEntry(I18nPaths.getI18nFilePath(tv.getValue(), tv.getTimestamp()), TuyaUtil.getLang(TuyaUtil.getSystemApp()));
    }


    public static void setDownloadMark(TimedValue tv, boolean set) {
        GlobalMMKVManager.getMMKVManager().putBoolean(downloadMarkKey(tv), set);
    }

    public static String downloadMarkKey(TimedValue downloadMarkId) {
        // For product "p1", timestamp 100 and language "en", the text hashed is
        // "i18n_downloaded_p1100en".
        return MD5Util.md5AsBase64(DOWNLOADED_PREFIX+downloadMarkId.getValue()+downloadMarkId.getTimestamp()+TuyaUtil.getLang(TuyaUtil.getSystemApp()));
    }

    /**
     * Returns false for an empty path or language, a missing or unreadable file, and any text that
     * does not parse.
     */
    public static boolean hasLangEntry(String path, String lang) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(lang)) return false;
        File i18nFile = new File(path);
        byte[] text = new byte[(int) i18nFile.length()];
        FileInputStream is = null;
        try {
            is = new FileInputStream(i18nFile);
            is.read(text);
        } catch (IOException e) {
            // an unreadable file is treated as empty
        } finally {
            if (is != null) try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String str = new String(text, Charset.defaultCharset());
        if (TextUtils.isEmpty(str)) return false;
        // Malformed JSON makes the parser throw; such a file is treated as lacking the language.
        try {
            JSONObject json = JSON.parseObject(str);
            if (json == null) return false;
            if (!json.containsKey(lang)) return false;
            JSONObject values = json.getJSONObject(lang);
            // Any object under the language counts, even an empty one, since "{}" is not empty
            // text; a null value throws and is caught as false.
            return !TextUtils.isEmpty(values.toJSONString());
        } catch (RuntimeException e) {
            return false;
        }
    }
}
