/*
 * Serves device, group, schema and data-point lookups for a caller. Synchronous getters read only
 * from the shared DeviceManager, ProductCacheManager and GroupCache singletons, while fetch
 * methods go to the network through a DeviceBusiness and a GroupRequestClient. Every fetch follows
 * one pipeline: it stamps each bean with the response's server time, fetches any product ids
 * missing from the product cache, adds the beans to the device or group cache, and passes the
 * beans read back from that cache to the callback. Group fetches then request the member list and
 * post the checked members as a group update event. Devices that have a cached parent id go
 * through SubDevResultListener, which can fall back to a direct device query.
 */
package com.tuya.sdk.device;

import android.text.TextUtils;

import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.device.bean.GroupDeviceRespBean;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.android.hardware.bean.HgwBean;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.interior.device.ITuyaDeviceDataCacheManager;
import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.interior.device.bean.GroupRespBean;
import com.tuya.smart.interior.event.GroupUpdateEventModel;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.sdk.bean.ProductBean;
import com.tuya.smart.sdk.bean.ProductStandardConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeviceDataManager implements ITuyaDeviceDataCacheManager {
    /**
     * Request client for device, sub-device and product calls. The sub-device listeners reach this
     * same instance through getDeviceBusiness, so their follow-up queries carry the trace id and
     * business dimension set by setTraceIdAndBizDm.
     */
    public DeviceBusiness deviceBusiness = new DeviceBusiness();

    public GroupRequestClient groupBusiness = new GroupRequestClient();

    public static final String TAG = "DeviceDataManager";

    /**
     * Static accessor that SubDevResultListener uses to issue its fallback query on this manager's
     * device request client.
     */
    public static DeviceBusiness getDeviceBusiness(DeviceDataManager manager) {
        return manager.deviceBusiness;
    }

    /**
     * Resolves the schema through two caches: the cached device response supplies the product id,
     * and the product cache supplies the schema. A miss at the device, product or schema-info step
     * returns null and starts no fetch.
     */
    @Override
    public Map<String, SchemaBean> getSchemaBean(String devId) {
        DeviceRespBean deviceRespBean = DeviceManager.getInstance().getDevRespBean(devId);
        if (deviceRespBean == null) {
            return null;
        }
        ProductBean productBean = ProductCacheManager.getInstance().getProductBean(deviceRespBean.getProductId());
        if (productBean == null) {
            return null;
        }
        ProductBean.SchemaInfo schemaInfo = productBean.getSchemaInfo();
        if (schemaInfo == null) {
            return null;
        }
        return schemaInfo.getSchemaMap();
    }

    /**
     * Same cache walk as getSchemaBean(String), but returns the schema map keyed by dp code. It
     * also returns null on any cache miss.
     */
    @Override
    public Map<String, SchemaBean> getDpCodeSchemaMap(String devId) {
        DeviceRespBean deviceRespBean = DeviceManager.getInstance().getDevRespBean(devId);
        if (deviceRespBean == null) {
            return null;
        }
        ProductBean productBean = ProductCacheManager.getInstance().getProductBean(deviceRespBean.getProductId());
        if (productBean == null) {
            return null;
        }
        ProductBean.SchemaInfo schemaInfo = productBean.getSchemaInfo();
        if (schemaInfo == null) {
            return null;
        }
        return schemaInfo.getDpCodeSchemaMap();
    }

    @Override
    public DeviceBean getDev(String devId) {
        return DeviceManager.getInstance().getDev(devId);
    }

    @Override
    public List<DeviceBean> getDevList() {
        return DeviceManager.getInstance().getDevList();
    }

    /**
     * Returns null when the device is not cached; otherwise returns the stored value for dpCode,
     * or null if that key is absent.
     */
    @Override
    public Object getDp(String devId, String dpCode) {
        Map<String, Object> dps = getDps(devId);
        if (dps == null) {
            return null;
        }
        return dps.get(dpCode);
    }

    /**
     * Returns the data-point map held on the cached device response and makes no network request.
     */
    @Override
    public Map<String, Object> getDps(String devId) {
        DeviceRespBean deviceRespBean = DeviceManager.getInstance().getDevRespBean(devId);
        if (deviceRespBean == null) {
            return null;
        }
        return deviceRespBean.getDps();
    }

    /**
     * Fetches one group, caches it through getGroupSchemaBean, then refreshes its member list
     * through updateGroupDevices before calling back. A failure at any of the three stages reaches
     * callback.onError. An empty result, or a null first entry, is reported as "group is null".
     */
    @Override
    public void getGroup(Long groupId, ITuyaDataCallback<GroupBean> callback) {
        groupBusiness.getGroupInfo(groupId, new Business.ResultListener<GroupRespBean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, GroupRespBean groupRespBean, String s) {
                if (callback != null) {
                    callback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, GroupRespBean groupRespBean, String s) {
                List<GroupRespBean> groups = new ArrayList<>();
                // Stamps the server time on the bean before it enters the cache, as the device
                // fetch paths also do.
                groupRespBean.setResptime(businessResponse.getT());
                groups.add(groupRespBean);
                getGroupSchemaBean(groups, new ITuyaDataCallback<List<GroupBean>>() {
                    @Override
                    public void onSuccess(List<GroupBean> result) {
                        // cacheGroupList returns one entry per input group, read back from
                        // GroupCache, so index 0 is the group just fetched.
                        if (callback != null && result.size() > 0) {
                            if (result.get(0) == null) {
                                callback.onError("group", "group is null");
                            } else {
                                updateGroupDevices(result.get(0), callback);
                            }
                        } else {
                            if (callback != null) {
                                callback.onError("group", "group is null");
                            }
                        }
                    }

                    @Override
                    public void onError(String code, String error) {
                        if (callback != null) {
                            callback.onError(code, error);
                        }
                    }
                });
            }
        });
    }

    /**
     * Collects the product ids of groups whose product is not yet cached. If there are none, the
     * groups are cached at once; otherwise the missing products are fetched and cached first. The
     * ids are not deduplicated: two groups sharing uncached product P1 produce the request list
     * [P1, P1].
     */
    @Override
    public void getGroupSchemaBean(final List<GroupRespBean> groups, final ITuyaDataCallback<List<GroupBean>> callback) {
        List<String> productIds = new ArrayList<>();
        for (GroupRespBean groupRespBean : groups) {
            ProductBean productBean = ProductCacheManager.getInstance().getProductBean(groupRespBean.getProductId());
            if (productBean == null) {
                productIds.add(groupRespBean.getProductId());
            }
        }
        if (productIds.isEmpty()) {
            cacheGroupList(groups, callback);
        } else {
            // Standard product configs are requested alongside and only stored in GroupManager.
            // The group callback waits neither for this request nor for its failure.
            fetchStandardProductConfigs(productIds);
            deviceBusiness.getProductList(productIds, new Business.ResultListener<ArrayList<ProductBean>>() {
                @Override
                public void onFailure(BusinessResponse businessResponse, ArrayList<ProductBean> productBeans, String s) {
                    if (callback != null) {
                        callback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                    }
                }

                @Override
                public void onSuccess(BusinessResponse businessResponse, ArrayList<ProductBean> productBeans, String s) {
                    // Fetched products go into the cache before cacheGroupList runs. That call
                    // covers every group, including those whose product was already cached.
                    ProductCacheManager.getInstance().addProductList(productBeans);
                    cacheGroupList(groups, callback);
                }
            });
        }
    }

    /**
     * Requests the config for one product and passes whatever list comes back to GroupManager
     * before checking it. The callback receives the first element. An empty or null list, like a
     * failed request, becomes onError with code "-1".
     */
    @Override
    public void getStandardProductConfig(final String productId, final ITuyaDataCallback<ProductStandardConfig> callback) {
        ArrayList<String> productIds = new ArrayList<>();
        productIds.add(productId);
        deviceBusiness.getStandardProductConfigList(productIds, new Business.ResultListener<ArrayList<ProductStandardConfig>>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, ArrayList<ProductStandardConfig> productStandardConfigs, String s) {
                L.e(TAG, "getStandardProductConfigList onFailure: " + productId);
                if (callback != null) {
                    callback.onError("-1", "ProductStandardConfig request failed");
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, ArrayList<ProductStandardConfig> productStandardConfigs, String s) {
                L.d(TAG, "getStandardProductConfigList onSuccess: " + productStandardConfigs);
                GroupManager.getInstance().putStandardProductConfig(productStandardConfigs);
                if (callback != null && productStandardConfigs != null && !productStandardConfigs.isEmpty()) {
                    callback.onSuccess(productStandardConfigs.get(0));
                } else {
                    if (callback != null) {
                        callback.onError("-1", "ProductStandardConfig is null");
                    }
                }
            }
        });
    }

    /**
     * The callback is wrapped in SubDevResultListener, which queries the device directly by devId
     * when the sub-device response has no device id.
     */
    @Override
    public void getSubDev(String parentDevId, String devId, ITuyaDataCallback<DeviceBean> callback) {
        deviceBusiness.getSubDevInfo(parentDevId, devId, new SubDevResultListener(this, callback, devId));
    }

    /**
     * Lists the sub-devices under devId, stamps each with the response time and runs them through
     * getSchemaBean(List). That call caches them and returns the cached beans. When callback is
     * null, a successful response is neither cached nor delivered.
     */
    @Override
    public void getSubDevList(String devId, final ITuyaDataCallback<List<DeviceBean>> callback) {
        deviceBusiness.getSubDevList(devId, new Business.ResultListener<ArrayList<DeviceRespBean>>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, ArrayList<DeviceRespBean> subDeviceRespBeans, String s) {
                if (callback != null) {
                    callback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, ArrayList<DeviceRespBean> subDeviceRespBeans, String s) {
                if (callback != null) {
                    for (DeviceRespBean subDeviceRespBean : subDeviceRespBeans) {
                        subDeviceRespBean.setResptime(businessResponse.getT());
                    }
                    getSchemaBean(subDeviceRespBeans, callback);
                }
            }
        });
    }

    /**
     * Releases both request clients. The shared singleton caches keep their contents.
     */
    @Override
    public void onDestroy() {
        deviceBusiness.onDestroy();
        groupBusiness.onDestroy();
    }

    /**
     * Refreshes the device through getDevice and ignores the outcome. The useful effect is that a
     * successful fetch re-adds the device to DeviceManager, so later getDps and getDp calls read
     * the new values.
     */
    @Override
    public void queryDps(String devId) {
        getDevice(devId, new ITuyaDataCallback<DeviceBean>() {
            @Override
            public void onSuccess(DeviceBean result) {
            }

            @Override
            public void onError(String code, String error) {
            }
        });
    }

    /**
     * Removes the device from DeviceManager's cache only; no network call is made.
     */
    @Override
    public boolean removeDev(String devId) {
        return DeviceManager.getInstance().removeDev(devId);
    }

    /**
     * Tags only deviceBusiness requests; requests made by groupBusiness are not given these
     * values.
     */
    @Override
    public void setTraceIdAndBizDm(String businessDimension, String traceId) {
        deviceBusiness.setTraceId(traceId);
        deviceBusiness.setBizDm(businessDimension);
    }

    /**
     * Uses -1 as the request id, the same value updateGroupDevices passes to its member queries.
     */
    @Override
    public void getDevice(String devId, ITuyaDataCallback<DeviceBean> callback) {
        getDevice(-1L, devId, callback);
    }

    /**
     * A device already cached with a non-empty parent id is fetched as a sub-device through
     * getSubDev. Any other device, including one not cached yet, is fetched directly with
     * requestId. On success the bean is stamped with the response time and handed to
     * loadDeviceBean, which caches it and returns the cached DeviceBean.
     */
    @Override
    public void getDevice(long requestId, final String devId, final ITuyaDataCallback<DeviceBean> callback) {
        DeviceBean deviceBean = DeviceManager.getInstance().getDev(devId);
        if (deviceBean != null && !TextUtils.isEmpty(deviceBean.getParentDevId())) {
            getSubDev(deviceBean.getParentDevId(), devId, callback);
        } else {
            deviceBusiness.getDeviceInfo(requestId, devId, new Business.ResultListener<DeviceRespBean>() {
                @Override
                public void onFailure(BusinessResponse businessResponse, DeviceRespBean deviceRespBean, String s) {
                    if (callback != null) {
                        callback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                    }
                }

                @Override
                public void onSuccess(BusinessResponse businessResponse, DeviceRespBean deviceRespBean, String s) {
                    if (deviceRespBean != null) {
                        deviceRespBean.setResptime(businessResponse.getT());
                        loadDeviceBean(deviceRespBean, callback);
                    } else if (callback != null) {
                        callback.onError("data error", "device is null");
                    }
                }
            });
        }
    }

    /**
     * Adds the responses to DeviceManager, then reads each one back by devId. The callback
     * therefore gets the manager's DeviceBean objects in input order, with null wherever getDev
     * returns nothing for an id.
     */
    private void cacheDeviceList(final List<DeviceRespBean> deviceRespBeans, ITuyaDataCallback<List<DeviceBean>> callback) {
        DeviceManager.getInstance().addDevList(deviceRespBeans);
        List<DeviceBean> deviceBeans = new ArrayList<>();
        for (DeviceRespBean deviceRespBean : deviceRespBeans) {
            deviceBeans.add(DeviceManager.getInstance().getDev(deviceRespBean.getDevId()));
        }
        if (callback != null) {
            callback.onSuccess(deviceBeans);
        }
    }

    /**
     * Same pattern for groups: adds them to GroupCache, then reads each back by group id in input
     * order.
     */
    private void cacheGroupList(final List<GroupRespBean> groupRespBeans, ITuyaDataCallback<List<GroupBean>> callback) {
        GroupCache.getInstance().addGroupList(groupRespBeans);
        List<GroupBean> groupBeans = new ArrayList<>();
        for (GroupRespBean groupRespBean : groupRespBeans) {
            groupBeans.add(GroupCache.getInstance().getGroupBean(groupRespBean.getId()));
        }
        if (callback != null) {
            callback.onSuccess(groupBeans);
        }
    }

    /**
     * Fire-and-forget: a success stores the configs in GroupManager and a failure is only logged.
     * No callback is told about either outcome.
     */
    private void fetchStandardProductConfigs(List<String> productIds) {
        deviceBusiness.getStandardProductConfigList(productIds, new Business.ResultListener<ArrayList<ProductStandardConfig>>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, ArrayList<ProductStandardConfig> productStandardConfigs, String s) {
                L.e(TAG, "getStandardProductConfigList onFailure: " + productIds);
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, ArrayList<ProductStandardConfig> productStandardConfigs, String s) {
                L.d(TAG, "getStandardProductConfigList onSuccess: " + productStandardConfigs);
                GroupManager.getInstance().putStandardProductConfig(productStandardConfigs);
            }
        });
    }

    public boolean checkGateway(HgwBean hgwBean) {
        return DeviceManager.getInstance().checkGw(hgwBean);
    }

    /**
     * Used by getDevice and by both sub-device listeners. It wraps one response in a list for
     * getSchemaBean(List) and unwraps the first cached bean. A null bean in that result is
     * reported as "could not get such device" instead of a success.
     */
    public void loadDeviceBean(DeviceRespBean deviceRespBean, final ITuyaDataCallback<DeviceBean> callback) {
        if (deviceRespBean == null) {
            callback.onError("data error", "device is null");
        } else {
            final List<DeviceRespBean> list = new ArrayList<>();
            list.add(deviceRespBean);
            getSchemaBean(list, new ITuyaDataCallback<List<DeviceBean>>() {
                @Override
                public void onSuccess(List<DeviceBean> result) {
                    if (callback != null && result != null) {
                        // getSchemaBean(List) yields one bean per input, so index 0 is this
                        // device.
                        DeviceBean deviceBean = result.get(0);
                        if (deviceBean != null) {
                            callback.onSuccess(deviceBean);
                            return;
                        }
                    }
                    if (callback != null) {
                        callback.onError("data exception", "could not get such device");
                    }
                }

                @Override
                public void onError(String code, String error) {
                    if (callback != null) {
                        callback.onError(code, error);
                    }
                }
            });
        }
    }

    /**
     * Product ids are collected per device without deduplication, so two devices sharing uncached
     * product P1 give the request list [P1, P1]. With no misses, the devices are cached
     * immediately. Otherwise the product fetch must succeed first, and if it fails, the whole list
     * fails and no device is cached.
     */
    @Override
    public void getSchemaBean(final List<DeviceRespBean> deviceRespBeans, final ITuyaDataCallback<List<DeviceBean>> callback) {
        List<String> productIds = new ArrayList<>();
        for (DeviceRespBean deviceRespBean : deviceRespBeans) {
            ProductBean productBean = ProductCacheManager.getInstance().getProductBean(deviceRespBean.getProductId());
            if (productBean == null) {
                productIds.add(deviceRespBean.getProductId());
            }
        }
        if (productIds.isEmpty()) {
            cacheDeviceList(deviceRespBeans, callback);
        } else {
            // As in getGroupSchemaBean, standard configs are fetched alongside without delaying
            // the callback.
            fetchStandardProductConfigs(productIds);
            deviceBusiness.getProductList(productIds, new Business.ResultListener<ArrayList<ProductBean>>() {
                @Override
                public void onFailure(BusinessResponse businessResponse, ArrayList<ProductBean> productBeans, String s) {
                    if (callback != null) {
                        callback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                    }
                }

                @Override
                public void onSuccess(BusinessResponse businessResponse, ArrayList<ProductBean> productBeans, String s) {
                    ProductCacheManager.getInstance().addProductList(productBeans);
                    cacheDeviceList(deviceRespBeans, callback);
                }
            });
        }
    }

    /**
     * The group type picks the member query. Type 0 uses the plain group device list and type 2
     * uses the mesh list with the group's mesh id. In both branches only checked members become
     * the posted devIds, and the event is posted before callback.onSuccess. With a null callback,
     * a successful member response posts nothing.
     */
    public void updateGroupDevices(final GroupBean group, final ITuyaDataCallback<GroupBean> callback) {
        if (group.getType() == 0) {
            groupBusiness.getGroupDeviceList(-1L, group.getId(), group.getProductId(), new Business.ResultListener<ArrayList<GroupDeviceRespBean>>() {
                @Override
                public void onFailure(BusinessResponse businessResponse, ArrayList<GroupDeviceRespBean> groupDeviceRespBeans, String s) {
                    if (callback != null) {
                        callback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                    }
                }

                @Override
                public void onSuccess(BusinessResponse businessResponse, ArrayList<GroupDeviceRespBean> groupDeviceRespBeans, String s) {
                    if (callback != null) {
                        ArrayList<String> devIds = new ArrayList<>();
                        for (GroupDeviceRespBean groupDeviceRespBean : groupDeviceRespBeans) {
                            // Only checked entries count as members: for A (checked), B
                            // (unchecked) and C (checked), the event carries [A, C].
                            if (groupDeviceRespBean.isChecked()) {
                                devIds.add(groupDeviceRespBean.getDevId());
                            }
                        }
                        // Notifies event-bus subscribers of this group's id, update type 2 and the
                        // member ids, before the caller gets the group.
                        GroupUpdateEventModel groupUpdateEventModel = new GroupUpdateEventModel(group.getId(), 2);
                        groupUpdateEventModel.devIds = devIds;
                        TuyaSmartSdk.getEventBus().post(groupUpdateEventModel);
                        callback.onSuccess(group);
                    }
                }
            });
            // Returns here so that the immediate onSuccess at the end does not also fire while the
            // member request is pending.
            return;
        } else if (group.getType() == 2) {
            groupBusiness.getMeshGroupDeviceList(-1L, group.getId(), group.getProductId(), group.getMeshId(), new Business.ResultListener<ArrayList<GroupDeviceRespBean>>() {
                @Override
                public void onFailure(BusinessResponse businessResponse, ArrayList<GroupDeviceRespBean> groupDeviceRespBeans, String s) {
                    if (callback != null) {
                        callback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                    }
                }

                @Override
                public void onSuccess(BusinessResponse businessResponse, ArrayList<GroupDeviceRespBean> groupDeviceRespBeans, String s) {
                    if (callback != null) {
                        ArrayList<String> devIds = new ArrayList<>();
                        for (GroupDeviceRespBean groupDeviceRespBean : groupDeviceRespBeans) {
                            if (groupDeviceRespBean.isChecked()) {
                                devIds.add(groupDeviceRespBean.getDevId());
                            }
                        }
                        GroupUpdateEventModel groupUpdateEventModel = new GroupUpdateEventModel(group.getId(), 2);
                        groupUpdateEventModel.devIds = devIds;
                        TuyaSmartSdk.getEventBus().post(groupUpdateEventModel);
                        callback.onSuccess(group);
                    }
                }
            });
            return;
        }
        // Groups of any type other than 0 and 2 are returned unchanged, with no member request and
        // no event.
        callback.onSuccess(group);
    }
}
