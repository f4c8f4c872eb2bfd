package com.tuya.smart.sdk.api;

import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.interior.device.bean.GroupRespBean;
import com.tuya.smart.sdk.bean.BlueMeshBean;
import com.tuya.smart.sdk.bean.ProductBean;
import com.tuya.smart.sdk.bean.cache.CacheObj;

import java.util.List;
import java.util.Set;

/** The Tuya SDK's device entity cache (missing from the SDK): devices, groups, meshes, products and their relations, by id. */
public interface IDeviceCache {
    boolean addDevice(DeviceRespBean... deviceRespBean);

    boolean addDeviceIntoGroup(String groupId, String... deviceId);

    boolean addDeviceIntoMesh(String meshId, String... deviceId);

    boolean addGroup(GroupRespBean... groupRespBean);

    boolean addGroupIntoMesh(String sigMeshId, String... groupId);

    boolean addMesh(BlueMeshBean... blueMeshBean);

    boolean addProduct(ProductBean... productBean);

    <K> boolean clearAll(Class<K> clazz);

    <P, C> boolean clearRelation(Class<P> parentClazz, Class<C> childClazz);

    <K> CacheObj<K> get(Class<K> clazz, String id);

    List<DeviceRespBean> getAllDevice();

    DeviceRespBean getDevice(String devId);

    Set<String> getDeviceIdListByGroupId(String groupId);

    Set<String> getDeviceIdListByMeshId(String meshId);

    List<DeviceRespBean> getDeviceListByGroupId(String groupId);

    List<DeviceRespBean> getDeviceListByMeshId(String meshId);

    GroupRespBean getGroup(String groupId);

    Set<String> getGroupIdListByMeshId(String sigMeshId);

    List<GroupRespBean> getGroupListByMeshId(String sigMeshId);

    <K> Set<String> getKeys(Class<K> clazz);

    BlueMeshBean getMesh(String meshId);

    ProductBean getProduct(String productId);

    <P, C> CacheObj<Set<String>> getRelation(Class<P> parentClazz, String parentKey, Class<C> childClazz);

    <P, C> Set<String> getRelationKeys(Class<P> parentClazz, Class<C> childClazz);

    String getTag();

    <K> boolean put(Class<K> clazz, String id, K obj);

    <P, C> boolean putRelation(Class<P> parentClazz, String parentKey, Class<C> childClazz, String... childKey);

    <K> boolean remove(Class<K> clazz, String id);

    boolean removeDevice(String devId);

    boolean removeDeviceFromGroup(String groupId, String... deviceId);

    boolean removeDeviceFromMesh(String sigMeshId, String... deviceId);

    boolean removeGroup(String groupId);

    boolean removeGroupFromMesh(String sigMeshId, String... groupId);

    boolean removeMesh(String meshId);

    boolean removeProduct(String productId);

    <P, C> boolean removeRelation(Class<P> parentClazz, String parentKey, Class<C> childClazz, String... childKey);

    void setTag(String tag);
}
