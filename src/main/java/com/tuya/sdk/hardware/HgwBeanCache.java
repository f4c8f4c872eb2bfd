/*
 * Process-wide cache of HgwBean objects keyed by bssid, created lazily with double-checked
 * locking. Reads go straight to the concurrent map, while writes, removals and clear are also
 * synchronized on the cache.
 */
package com.tuya.sdk.hardware;

import android.text.TextUtils;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.hardware.bean.HgwBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HgwBeanCache {
    public static final String TAG = "TuyaHgwBeanCacheManager";
    public Map<String, HgwBean> beanMap = new ConcurrentHashMap<>();
    /**
     * volatile lets the double-checked getInstance publish a fully built instance to other
     * threads.
     */
    public static volatile HgwBeanCache instance = null;

    public static HgwBeanCache getInstance() {
        if (null == instance) {
            synchronized (HgwBeanCache.class) {
                if (null == instance) {
                    instance = new HgwBeanCache();
                }
            }
        }
        return instance;
    }

    public HgwBean getHgwBean(String bssid) {
        // A null bssid returns null here, because ConcurrentHashMap throws on a null key.
        if (bssid == null) {
            return null;
        }
        HgwBean bean = beanMap.get(bssid);

        return bean;
    }

    public synchronized void putHgwBean(String bssid, HgwBean bean) {
        // Null or empty keys and null beans are ignored. A duplicate bssid replaces the earlier
        // bean.
        if (TextUtils.isEmpty(bssid) || null == bean) {
            return;
        }
        beanMap.put(bssid, bean);
    }

    public synchronized void clear() {
        beanMap.clear();
    }

    public synchronized void removeHgwBean(String bssid) {
        L.d(TAG, "removeHgwBean devId: " + bssid);
        beanMap.remove(bssid);
    }

}
