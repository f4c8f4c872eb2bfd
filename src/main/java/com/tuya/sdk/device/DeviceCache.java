/*
 * Stores devices, groups, meshes and products, plus parent-to-child id sets such as
 * group-to-devices, in a key-value cache, stamping each write with a max age 30 days ahead. Entity
 * keys are the tag, DEVICE_CACHE_PREFIX and JSON naming class and id. Relation keys are the tag,
 * RELATION_CACHE_PREFIX and JSON naming parent class, parent id and child class, and they hold a
 * Set of child ids. Storing a device, group or mesh subscribes its MQTT topic and removing one
 * unsubscribes it, through a lazily fetched MQTT server. Listing and bulk clearing scan every key
 * and parse the JSON after the prefix.
 */
package com.tuya.sdk.device;

import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.cache.core.CacheManager;
import com.tuya.smart.interior.api.ITuyaMqttPlugin;
import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.interior.device.bean.GroupRespBean;
import com.tuya.smart.interior.mqtt.IMqttServer;
import com.tuya.smart.sdk.api.IDeviceCache;
import com.tuya.smart.sdk.bean.BlueMeshBean;
import com.tuya.smart.sdk.bean.ProductBean;
import com.tuya.smart.sdk.bean.SigMeshBean;
import com.tuya.smart.sdk.bean.cache.CacheObj;
import com.tuya.smart.sdk.bean.cache.ICacheManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceCache implements IDeviceCache {

    public final String CACHE_NAME = "DeviceCache";
    public final String DEVICE_CACHE_PREFIX = "SDK_DEVICE_CACHE";
    /**
     * The two prefixes differ right after "SDK_DEVICE_", so a startsWith test for one never
     * matches keys of the other.
     */
    public final String RELATION_CACHE_PREFIX = "SDK_DEVICE_RELATION_CACHE";

    /**
     * Every read, write, removal and key scan goes through this store.
     */
    public final ICacheManager cacheManager;
    /**
     * Filled on first need by getMqttServer and then kept; while no MQTT plugin is registered it
     * stays null and topic calls are skipped.
     */
    public IMqttServer mqttServer;

    // cache过期时间(一个月)
    public final long MAX_AGE_MILLIS = 30L * 24 * 60 * 60 * 1000;

    /**
     * Namespace put in front of every key; all lookups and prefix tests use the current tag, so
     * after setTag, entries under another tag are not read, listed or cleared.
     */
    public String cacheTag = "DEFAULT";

    public DeviceCache() {
        cacheManager = new CacheManager(null);
    }

    /**
     * The holder class is initialized only when getInstance first reads INSTANCE, and the JVM does
     * that once, giving lazy single creation without locks.
     */
    public static class DeviceCacheHolder {
        public static DeviceCache INSTANCE = new DeviceCache();
    }

    public static DeviceCache getInstance() {
        return DeviceCacheHolder.INSTANCE;
    }

    @Override
    public boolean addDevice(DeviceRespBean... deviceRespBean) {
        // A null or empty array returns false. Otherwise every device is written even after a
        // failure, keyed by its devId, and the result is true only if all writes succeeded.
        if ((deviceRespBean != null) && (deviceRespBean.length > 0)) {
            boolean isSuccess = true;
            for (DeviceRespBean deviceRespBean1 : deviceRespBean) {
                if (!put(DeviceRespBean.class, deviceRespBean1.getDevId(), deviceRespBean1)) {
                    isSuccess = false;
                }
            }
            return isSuccess;
        }
        return false;
    }

    @Override
    public boolean addDeviceIntoGroup(String groupId, String... deviceId) {
        return putRelation(GroupRespBean.class, groupId, DeviceRespBean.class, deviceId);
    }

    @Override
    public boolean addDeviceIntoMesh(String meshId, String... deviceId) {
        return putRelation(BlueMeshBean.class, meshId, DeviceRespBean.class, deviceId);
    }

    @Override
    public boolean addGroup(GroupRespBean... groupRespBean) {
        if ((groupRespBean != null) && (groupRespBean.length > 0)) {
            boolean isSuccess = true;
            for (GroupRespBean groupRespBean1 : groupRespBean) {
                // Groups, meshes and products are keyed by their id passed through String.valueOf,
                // so lookups must use the same text form, e.g. id 42 as "42".
                if (!put(GroupRespBean.class, String.valueOf(groupRespBean1.getId()), groupRespBean1)) {
                    isSuccess = false;
                }
            }
            return isSuccess;
        }
        return false;
    }

    @Override
    public boolean addGroupIntoMesh(String sigMeshId, String... groupId) {
        // Shares the BlueMeshBean parent class with the device-in-mesh relation but uses a
        // different child class, so the two id sets live under separate keys.
        return putRelation(BlueMeshBean.class, sigMeshId, GroupRespBean.class, groupId);
    }

    @Override
    public boolean addMesh(BlueMeshBean... blueMeshBean) {
        if ((blueMeshBean != null) && (blueMeshBean.length > 0)) {
            boolean isSuccess = true;
            for (BlueMeshBean blueMeshBean1 : blueMeshBean) {
                if (!put(BlueMeshBean.class, String.valueOf(blueMeshBean1.getMeshId()), blueMeshBean1)) {
                    isSuccess = false;
                }
            }
            return isSuccess;
        }
        return false;
    }

    @Override
    public boolean addProduct(ProductBean... productBean) {
        if ((productBean != null) && (productBean.length > 0)) {
            boolean isSuccess = true;
            for (ProductBean productBean1 : productBean) {
                if (!put(ProductBean.class, String.valueOf(productBean1.getId()), productBean1)) {
                    isSuccess = false;
                }
            }
            return isSuccess;
        }
        return false;
    }

    @Override
    public <K> boolean clearAll(Class<K> clazz) {
        if (null == clazz) {
            return false;
        }

        Set<String> allKeys = cacheManager.getAllKeys();
        boolean isSuccess = true;

        // A store with no key set counts as success.
        if (allKeys == null) {
            return isSuccess;
        }

        for (String key : allKeys) {
            if (key == null) {
                continue;
            }
            // Only entity keys are parsed: the JSON after tag and prefix gives the class name
            // under "key" and the id under "subKey".
            if (key.startsWith(cacheTag + DEVICE_CACHE_PREFIX)) {
                try {
                    JSONObject jsonObject = new JSONObject(key.substring(cacheTag.length() + DEVICE_CACHE_PREFIX.length()));
                    String className = jsonObject.getString("key");
                    if (!clazz.getName().equals(className)) {
                        continue;
                    }
                    // The topic is unsubscribed only for entries actually removed; a failed
                    // removal makes the result false, but the scan goes on.
                    if (cacheManager.remove(key)) {
                        unsubscribeTopic(clazz, jsonObject.getString("subKey"));
                    } else {
                        isSuccess = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return isSuccess;
    }

    @Override
    public <P, C> boolean clearRelation(Class<P> parentClazz, Class<C> childClazz) {
        if (null == parentClazz || null == childClazz) {
            return false;
        }

        boolean isSuccess = true;
        Set<String> allKeys = cacheManager.getAllKeys();

        if (allKeys == null) {
            return isSuccess;
        }

        for (String key : allKeys) {
            if (key == null) {
                continue;
            }
            if (key.startsWith(cacheTag + RELATION_CACHE_PREFIX)) {
                try {
                    JSONObject jsonObject = new JSONObject(key.substring(cacheTag.length() + RELATION_CACHE_PREFIX.length()));
                    String parentClass = jsonObject.getString("parentClass");
                    String childClass = jsonObject.getString("childClass");
                    String parentKey = jsonObject.getString("parentKey");
                    if (!parentClazz.getName().equals(parentClass) || !childClazz.getName().equals(childClass)) {
                        continue;
                    }
                    // The key is rebuilt from its parsed parent key with the current tag, then
                    // removed.
                    String cacheKey = buildRelationKey(parentClazz, parentKey, childClazz);
                    if (null == cacheKey) {
                        continue;
                    }
                    if (!cacheManager.remove(cacheKey)) {
                        isSuccess = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return isSuccess;
    }

    @Override
    public <K> CacheObj<K> get(Class<K> clazz, String id) {
        // A key that cannot be built gives null; otherwise the read goes through getBeforeMaxAge,
        // the lookup paired with the max-age timestamp that put stores.
        String cacheKey = buildCacheKey(clazz, id);
        if (null == cacheKey) {
            return null;
        }
        return cacheManager.getBeforeMaxAge(cacheKey);
    }

    @Override
    public List<DeviceRespBean> getAllDevice() {
        Set<String> deviceIds = getKeys(DeviceRespBean.class);
        List<DeviceRespBean> devices = new ArrayList<>();
        // Ids whose entry is missing or has null content are left out, so the list can be shorter
        // than getKeys; it is never null.
        if (deviceIds != null && deviceIds.size() > 0) {
            for (String id : deviceIds) {
                CacheObj<DeviceRespBean> deviceRespBeanCacheObj = get(DeviceRespBean.class, id);
                if (null != deviceRespBeanCacheObj) {
                    if (null != deviceRespBeanCacheObj.content) {
                        devices.add(deviceRespBeanCacheObj.content);
                    }
                }
            }
        }
        return devices;
    }

    @Override
    public DeviceRespBean getDevice(String devId) {
        CacheObj<DeviceRespBean> deviceRespBeanCacheObj = get(DeviceRespBean.class, devId);

        // Null both for a missing entry and for an entry with null content.
        return (null == deviceRespBeanCacheObj) ? null : deviceRespBeanCacheObj.content;
    }

    @Override
    public Set<String> getDeviceIdListByGroupId(String groupId) {
        CacheObj<Set<String>> keysCacheObj = getRelation(GroupRespBean.class, groupId, DeviceRespBean.class);

        // Null when no relation is stored for the group; an empty set is possible, since
        // removeRelation writes back emptied sets.
        return (null != keysCacheObj) ? keysCacheObj.content : null;
    }

    @Override
    public Set<String> getDeviceIdListByMeshId(String meshId) {
        CacheObj<Set<String>> cacheObj = getRelation(BlueMeshBean.class, meshId, DeviceRespBean.class);
        return ((cacheObj != null) ? cacheObj.content : null);
    }

    @Override
    public List<DeviceRespBean> getDeviceListByGroupId(String groupId) {
        Set<String> deviceIdList = getDeviceIdListByGroupId(groupId);

        // Returns null, not an empty list, when no ids are stored; an id with no cached device
        // adds a null element, so there is one element per id.
        if (deviceIdList != null && deviceIdList.size() > 0) {
            List<DeviceRespBean> deviceList = new LinkedList<>();
            for (String deviceId : deviceIdList) {
                deviceList.add(getDevice(deviceId));
            }
            return deviceList;
        }

        return null;
    }

    @Override
    public List<DeviceRespBean> getDeviceListByMeshId(String meshId) {
        Set<String> deviceIdList = getDeviceIdListByMeshId(meshId);

        // Same shape as getDeviceListByGroupId: null for no ids, null elements for uncached
        // devices.
        if (deviceIdList != null && deviceIdList.size() > 0) {
            List<DeviceRespBean> deviceList = new LinkedList<>();
            for (String deviceId : deviceIdList) {
                deviceList.add(getDevice(deviceId));
            }
            return deviceList;
        }

        return null;
    }

    @Override
    public GroupRespBean getGroup(String groupId) {
        CacheObj<GroupRespBean> groupRespBeanCacheObj = get(GroupRespBean.class, groupId);
        return (null == groupRespBeanCacheObj) ? null : groupRespBeanCacheObj.content;
    }

    @Override
    public Set<String> getGroupIdListByMeshId(String sigMeshId) {
        CacheObj<Set<String>> cacheObj = getRelation(BlueMeshBean.class, sigMeshId, GroupRespBean.class);
        return ((cacheObj != null) ? cacheObj.content : null);
    }

    @Override
    public List<GroupRespBean> getGroupListByMeshId(String sigMeshId) {
        Set<String> groupIdList = getGroupIdListByMeshId(sigMeshId);

        // Null when the mesh has no group ids; an uncached group adds a null element.
        if (groupIdList != null && groupIdList.size() > 0) {
            List<GroupRespBean> groupList = new LinkedList<>();
            for (String groupId : groupIdList) {
                groupList.add(getGroup(groupId));
            }
            return groupList;
        }
        return null;
    }

    @Override
    public <K> Set<String> getKeys(Class<K> clazz) {
        // Returns a non-null set on every path, empty for a null class or an empty store.
        Set<String> keys = new HashSet<>();
        if (null == clazz) {
            return keys;
        }

        Set<String> allKeys = cacheManager.getAllKeys();

        if (allKeys == null || allKeys.size() <= 0) {
            return keys;
        }
        for (String key : allKeys) {
            if (key == null) {
                continue;
            }
            if (key.startsWith(cacheTag + DEVICE_CACHE_PREFIX)) {
                try {
                    JSONObject jsonObject = new JSONObject(key.substring(cacheTag.length() + DEVICE_CACHE_PREFIX.length()));
                    String className = jsonObject.getString("key");
                    if (!clazz.getName().equals(className)) {
                        continue;
                    }
                    String subKey = jsonObject.getString("subKey");
                    if (subKey != null) {
                        keys.add(subKey);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return keys;
    }

    @Override
    public BlueMeshBean getMesh(String meshId) {
        CacheObj<BlueMeshBean> blueMeshBeanCacheObj = get(BlueMeshBean.class, meshId);
        return (null == blueMeshBeanCacheObj) ? null : blueMeshBeanCacheObj.content;
    }

    @Override
    public ProductBean getProduct(String productId) {
        CacheObj<ProductBean> productBeanCacheObj = get(ProductBean.class, productId);
        return (null == productBeanCacheObj) ? null : productBeanCacheObj.content;
    }

    @Override
    public <P, C> CacheObj<Set<String>> getRelation(Class<P> parentClazz, String parentKey, Class<C> childClazz) {
        // A null part gives null instead of throwing, so callers can pass ids straight through.
        if (null == parentClazz || null == parentKey || null == childClazz) {
            return null;
        }

        String cacheKey = buildRelationKey(parentClazz, parentKey, childClazz);
        if (null == cacheKey) {
            return null;
        }
        return cacheManager.getBeforeMaxAge(cacheKey);
    }

    @Override
    public <P, C> Set<String> getRelationKeys(Class<P> parentClazz, Class<C> childClazz) {
        // Collects each parent id that has a relation to childClazz, e.g. every group id holding a
        // device set.
        Set<String> keys = new HashSet<>();

        if (null == parentClazz || null == childClazz) {
            return keys;
        }

        Set<String> allKeys = cacheManager.getAllKeys();

        if (allKeys == null || allKeys.size() <= 0) {
            return keys;
        }

        for (String key : allKeys) {
            if (key != null) {
                if (key.startsWith(cacheTag + RELATION_CACHE_PREFIX)) {
                    try {
                        JSONObject jsonObject = new JSONObject(key.substring(cacheTag.length() + RELATION_CACHE_PREFIX.length()));
                        String parentClass = jsonObject.getString("parentClass");
                        String childClass = jsonObject.getString("childClass");
                        if (!parentClazz.getName().equals(parentClass) || !childClazz.getName().equals(childClass)) {
                            continue;
                        }

                        String parentKey = jsonObject.getString("parentKey");
                        if (parentKey != null) {
                            keys.add(parentKey);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return keys;
    }

    @Override
    public String getTag() {
        return cacheTag;
    }

    @Override
    public <K> boolean put(Class<K> clazz, String id, K obj) {
        String cacheKey = buildCacheKey(clazz, id);

        if (null == cacheKey) {
            return false;
        }

        // The topic is subscribed before the write, so it is in place when cacheManager.put runs
        // and stays even if that write returns false.
        subscribeTopic(obj);

        // Max age is now plus 30L × 24 × 60 × 60 × 1000 = 2,592,000,000 ms, which exceeds
        // Integer.MAX_VALUE, so the constant must be computed as a long.
        CacheObj<K> cacheObj = new CacheObj.Builder<K>().withKey(cacheKey).withContent(obj)
                .withMaxAgeTimestamp(System.currentTimeMillis() + MAX_AGE_MILLIS).build();
        return cacheManager.put(cacheObj);
    }

    @Override
    public <P, C> boolean putRelation(Class<P> parentClazz, String parentKey, Class<C> childClazz, String... childKey) {
        if (null == parentClazz || null == parentKey || null == childClazz || null == childKey) {
            return false;
        }

        Set<String> relationKeys = new HashSet<>();
        // Merges with the stored set, e.g. stored {"d1"} plus childKey "d2", "d1" gives {"d1",
        // "d2"}, rewritten with a fresh 30-day max age.
        CacheObj<Set<String>> listCacheObj = getRelation(parentClazz, parentKey, childClazz);

        if (listCacheObj != null) {
            relationKeys = listCacheObj.content;
        }

        // A stored relation whose content is null is treated as empty.
        if (relationKeys == null) {
            relationKeys = new HashSet<>();
        }

        relationKeys.addAll(Arrays.asList(childKey));

        return storeRelation(parentClazz, parentKey, childClazz, relationKeys);
    }

    /** Stores the whole set as the parent's relation to the child class. */
    private <P, C> boolean storeRelation(Class<P> parentClazz, String parentKey, Class<C> childClazz, Set<String> relationKeys) {
        // Replaces any stored set for this parent and child class as a whole.
        String cacheKey = buildRelationKey(parentClazz, parentKey, childClazz);
        if (null == cacheKey) {
            return false;
        }

        CacheObj<Set<String>> cacheObj = new CacheObj
                .Builder<Set<String>>()
                .withKey(cacheKey)
                .withContent(relationKeys)
                .withMaxAgeTimestamp(System.currentTimeMillis() + MAX_AGE_MILLIS)
                .build();
        return cacheManager.put(cacheObj);
    }

    @Override
    public <K> boolean remove(Class<K> clazz, String id) {
        String cacheKey = buildCacheKey(clazz, id);
        if (null == cacheKey) {
            return false;
        }
        // Unsubscribes before removing, whether or not the entry exists or the removal succeeds.
        unsubscribeTopic(clazz, id);
        return cacheManager.remove(cacheKey);
    }

    @Override
    public boolean removeDevice(String devId) {
        return remove(DeviceRespBean.class, devId);
    }

    @Override
    public boolean removeDeviceFromGroup(String groupId, String... deviceId) {
        return removeRelation(GroupRespBean.class, groupId, DeviceRespBean.class, deviceId);
    }

    @Override
    public boolean removeDeviceFromMesh(String sigMeshId, String... deviceId) {
        return removeRelation(BlueMeshBean.class, sigMeshId, DeviceRespBean.class, deviceId);
    }

    @Override
    public boolean removeGroup(String groupId) {
        return remove(GroupRespBean.class, groupId);
    }

    @Override
    public boolean removeGroupFromMesh(String sigMeshId, String... groupId) {
        // String.valueOf turns a null sigMeshId into the text "null", which passes
        // removeRelation's null check.
        return removeRelation(BlueMeshBean.class, String.valueOf(sigMeshId), GroupRespBean.class, groupId);
    }

    @Override
    public boolean removeMesh(String meshId) {
        return remove(BlueMeshBean.class, meshId);
    }

    @Override
    public boolean removeProduct(String productId) {
        return remove(ProductBean.class, productId);
    }

    @Override
    public <P, C> boolean removeRelation(Class<P> parentClazz, String parentKey, Class<C> childClazz, String... childKey) {
        if (null == parentClazz || null == parentKey || null == childClazz || null == childKey) {
            return false;
        }
        CacheObj<Set<String>> listCacheObj = getRelation(parentClazz, parentKey, childClazz);
        Set<String> relationKeys = null;
        if (listCacheObj != null) {
            relationKeys = listCacheObj.content;
        }
        // putRelation merges with what is stored, so the reduced set is written back directly.
        if (relationKeys != null) {
            // E.g. stored {"d1", "d2"} minus "d1" leaves {"d2"}; a set emptied this way is still
            // written, not deleted.
            relationKeys.removeAll(Arrays.asList(childKey));
        }
        if (relationKeys != null) {
            return storeRelation(parentClazz, parentKey, childClazz, relationKeys);
        }
        // True when no relation is stored for the parent.
        return true;
    }

    @Override
    public void setTag(String tag) {
        // Affects only later calls; nothing stored under the old tag is moved.
        this.cacheTag = tag;
    }

    /**
     * E.g. tag "DEFAULT" and id "abc" give "DEFAULTSDK_DEVICE_CACHE" followed by a JSON object
     * whose "key" is the class name and "subKey" is "abc". It returns null if building the JSON
     * fails.
     */
    private String buildCacheKey(Class clazz, String id) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("key", clazz.getName());
            jsonObject.put("subKey", id);
            return cacheTag + DEVICE_CACHE_PREFIX + jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Works like buildCacheKey with parentClass, parentKey and childClass fields, so one parent
     * holds a separate id set for each child class.
     */
    private <K, V> String buildRelationKey(Class<K> parentClazz, String parentKey, Class<V> childClazz) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("parentClass", parentClazz.getName());
            jsonObject.put("parentKey", parentKey);
            jsonObject.put("childClass", childClazz.getName());
            return cacheTag + RELATION_CACHE_PREFIX + jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private <T> void unsubscribeTopic(Class<T> clazz, String id) {
        // A null or empty id makes no MQTT call.
        if (id == null || id.length() <= 0) {
            return;
        }
        String topic = null;
        // Devices and both mesh bean classes use the "smart/mb/in/" prefix and groups use "m/dg/";
        // other classes, such as ProductBean, have no topic.
        if (clazz == DeviceRespBean.class || clazz == SigMeshBean.class || clazz == BlueMeshBean.class) {
            topic = "smart/mb/in/" + id;
        } else if (clazz == GroupRespBean.class) {
            topic = "m/dg/" + id;
        }
        IMqttServer mqtt = getMqttServer();
        if (topic != null && mqtt != null) {
            mqtt.unSubscribe(topic, null);
        }
    }

    private void subscribeTopic(Object obj) {
        String topic = buildTopic(obj);
        if (topic != null && topic.length() > 0) {
            IMqttServer mqtt = getMqttServer();
            if (mqtt != null) {
                mqtt.subscribe(topic, null);
            }
        }
    }

    /**
     * Uses the same class-to-topic mapping as unsubscribeTopic but reads the id from the bean
     * itself; anything else, products included, gives null, so nothing is subscribed.
     */
    private String buildTopic(Object obj) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof DeviceRespBean) {
            DeviceRespBean item = (DeviceRespBean) obj;
            return "smart/mb/in/" + item.getDevId();
        } else if (obj instanceof GroupRespBean) {
            GroupRespBean item = (GroupRespBean) obj;
            return "m/dg/" + item.getId();
        } else if (obj instanceof SigMeshBean) {
            SigMeshBean item = (SigMeshBean) obj;
            return "smart/mb/in/" + item.getMeshId();
        } else if (obj instanceof BlueMeshBean) {
            BlueMeshBean item = (BlueMeshBean) obj;
            return "smart/mb/in/" + item.getMeshId();
        }
        return null;
    }

    private IMqttServer getMqttServer() {
        // Keeps the first non-null server; while the plugin is missing it returns null and asks
        // the registry again on the next call.
        if (mqttServer != null) {
            return mqttServer;
        }
        ITuyaMqttPlugin plugin = PluginManager.service(ITuyaMqttPlugin.class);
        if (plugin != null) {
            mqttServer = plugin.getMqttServerInstance();
        }
        return mqttServer;
    }
}
