package com.tuya.smart.panel.i18n;

import android.content.Context;

import com.tuya.smart.android.common.utils.TuyaUtil;

import java.util.Map;

/**
 * Looks up dp display text in the translation map.
 */
public class I18nTextResolver {
    // falls back to English, then to the default value
    public static String resolveDpText(Context context, Map<String, Map<String, Object>> i18nMap, String dpCode, String option, String defaultValue) {
        String i18n = null;
        // Keys take the form dp_<code> or dp_<code>_<option>, for example dp_mode_auto.
        String key = "dp_"+dpCode;
        if (option != null) key += "_"+option;
        try {
            Map<String, Object> lang = i18nMap != null ? i18nMap.get(TuyaUtil.getLang(context)) : null;
            if (lang != null && lang.get(key) != null) i18n = lang.get(key).toString();
            // A missing English language or key throws into the empty catch, so defaultValue is returned.
            if (i18n == null || i18n.isEmpty()) i18n = i18nMap.get("en").get(key).toString();
        } catch (Exception e) {
        }
        return (i18n == null || i18n.isEmpty())? defaultValue : i18n;
    }
}
