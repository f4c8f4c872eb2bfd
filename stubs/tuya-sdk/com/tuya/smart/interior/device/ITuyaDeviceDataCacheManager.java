package com.tuya.smart.interior.device;

import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.interior.device.bean.GroupRespBean;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.sdk.bean.ProductStandardConfig;

import java.util.List;
import java.util.Map;

/** The Tuya SDK's device data interface (missing from the SDK): cached devices and their cloud queries. */
public interface ITuyaDeviceDataCacheManager {
    Map<String, SchemaBean> getSchemaBean(String devId);

    Map<String, SchemaBean> getDpCodeSchemaMap(String devId);

    DeviceBean getDev(String devId);

    List<DeviceBean> getDevList();

    Object getDp(String devId, String dpCode);

    Map<String, Object> getDps(String devId);

    void getGroup(Long groupId, ITuyaDataCallback<GroupBean> callback);

    void getGroupSchemaBean(List<GroupRespBean> groups, ITuyaDataCallback<List<GroupBean>> callback);

    void getStandardProductConfig(String productId, ITuyaDataCallback<ProductStandardConfig> callback);

    void getSubDev(String parentDevId, String devId, ITuyaDataCallback<DeviceBean> callback);

    void getSubDevList(String devId, ITuyaDataCallback<List<DeviceBean>> callback);

    void onDestroy();

    void queryDps(String devId);

    boolean removeDev(String devId);

    void setTraceIdAndBizDm(String businessDimension, String traceId);

    void getDevice(String devId, ITuyaDataCallback<DeviceBean> callback);

    void getDevice(long requestId, String devId, ITuyaDataCallback<DeviceBean> callback);

    void getSchemaBean(List<DeviceRespBean> deviceRespBeans, ITuyaDataCallback<List<DeviceBean>> callback);
}
