/*
 * Persists small key/value settings in a private SharedPreferences file named ICDMCACHE. A single
 * lazily created instance is shared: shared() builds it under a lock, and init() opens the file
 * through the context held by ICConfigManager, so that context must be set before the first call.
 * Setters write and commit at once, maps and lists are stored as JSON strings, and getters fall
 * back to empty or zero values. deInit() drops the instance, so the next shared() opens the file
 * again.
 */
package cn.galvilio.icdevicemanager.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缓存管理
 */
public class ICCacheManager
{
    /**
     * Held until deInit() clears it; callers that kept an old reference still see that object's
     * nulled fields.
     */
    private static ICCacheManager instance = null;
    private static final Integer lock = 1;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    public static ICCacheManager shared()
    {
        synchronized (lock) {
            if (null == instance) {
                instance = new ICCacheManager();
                instance.init();
            }
        }
        return instance;
    }

    private void init()
    {
        sharedPreferences = ICConfigManager.shared().getContext().getSharedPreferences("ICDMCACHE", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            editor = sharedPreferences.edit();
        }
    }

    public void deInit()
    {
        // apply() flushes anything still pending before the editor is dropped; afterwards setters
        // on this object return without writing and getters return defaults.
        editor.apply();
        editor = null;
        sharedPreferences = null;
        instance = null;
    }

    ////////////////////////////////////// 保存 ////////////////////////////////
    public void setStringValue(String key, String value)
    {
        if (editor == null) {
            return;
        }
        editor.putString(key, value);
        // commit() writes synchronously, so the value is stored when the setter returns; every
        // setter follows this pattern.
        editor.commit();
    }

    public void setIntValue(String key, Integer value)
    {
        if (editor == null) {
            return;
        }
        editor.putInt(key, value);
        editor.commit();
    }

    public void setFloatValue(String key, float value)
    {
        if (editor == null) {
            return;
        }
        editor.putFloat(key, value);
        editor.commit();
    }

    public void setDictValue(String key, Map<String, Object> dict)
    {
        if (editor == null) {
            return;
        }
        // The map becomes JSON text, which getDictValue parses back into nested maps and lists.
        JSONObject jsonObject = new JSONObject(dict);
        editor.putString(key, jsonObject.toString());
        editor.commit();
    }

    public void setArrayValue(String key, List<Object> array)
    {
        if (editor == null) {
            return;
        }
        JSONArray jsonArray = new JSONArray(array);
        editor.putString(key, jsonArray.toString());
        editor.commit();
    }

    ////////////////////////////////////// 获取 ////////////////////////////////
    public String getStringValue(String key)
    {
        if (sharedPreferences == null) {
            return "";
        }
        // A missing key returns an empty string, indistinguishable from a stored empty string;
        // getIntValue and getFloatValue likewise return 0 for a missing key.
        return sharedPreferences.getString(key, "");
    }

    public Integer getIntValue(String key)
    {
        if (sharedPreferences == null) {
            return 0;
        }
        return sharedPreferences.getInt(key, 0);
    }

    public float getFloatValue(String key)
    {
        if (sharedPreferences == null) {
            return 0.0f;
        }
        return sharedPreferences.getFloat(key, 0.0f);
    }

    public Map<String, Object> getDictValue(String key)
    {
        if (sharedPreferences == null) {
            return new HashMap<>();
        }
        // A missing key reads as "{}", giving an empty map; text that is not a JSON object is
        // logged and also yields an empty map.
        String temp = sharedPreferences.getString(key, "{}");
        Map<String, Object> result = null;
        try {
            JSONObject jsonObject = new JSONObject(temp);
            result = ICCommon.json2map(jsonObject);
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new HashMap<>();
    }

    public List<Object> getArrayValue(String key)
    {
        if (sharedPreferences == null) {
            return new ArrayList<>();
        }
        String temp = sharedPreferences.getString(key, "[]");
        List<Object> result = null;
        try {
            JSONArray jsonArray = new JSONArray(temp);
            result = ICCommon.json2list(jsonArray);
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }
}
