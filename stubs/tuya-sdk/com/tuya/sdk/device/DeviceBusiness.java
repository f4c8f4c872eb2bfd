package com.tuya.sdk.device;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.sdk.bean.ProductBean;
import com.tuya.smart.sdk.bean.ProductStandardConfig;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Tuya SDK's device cloud calls, made through Business as DeviceUpgradeApi makes its own. */
public class DeviceBusiness extends Business {
    public static final String deviceInfoApi = "tuya.m.device.get";
    public static final String subDeviceInfoApi = "tuya.m.device.sub.get";
    public static final String subDeviceListApi = "tuya.m.device.sub.list";
    public static final String productListApi = "tuya.m.product.list";
    public static final String standardConfigListApi = "tuya.m.product.standard.config.list";

    private String traceId;
    private String bizDm;

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setBizDm(String bizDm) {
        this.bizDm = bizDm;
    }

    private ApiParams params(String apiName) {
        ApiParams apiParams = new ApiParams(apiName, "1.0");
        apiParams.setSessionRequire(true);
        apiParams.setCtId(traceId);
        apiParams.setBizDM(bizDm);
        return apiParams;
    }

    /** The request id (-1 for none) is not sent. */
    public void getDeviceInfo(long requestId, String devId, ResultListener<DeviceRespBean> listener) {
        queryDeviceInfo(devId, listener);
    }

    public void queryDeviceInfo(String devId, ResultListener<DeviceRespBean> listener) {
        ApiParams apiParams = params(deviceInfoApi);
        apiParams.putPostData("devId", devId);
        asyncRequest(apiParams, DeviceRespBean.class, listener);
    }

    public void getSubDevInfo(String parentDevId, String devId, ResultListener<DeviceRespBean> listener) {
        ApiParams apiParams = params(subDeviceInfoApi);
        apiParams.putPostData("meshId", parentDevId);
        apiParams.putPostData("devId", devId);
        asyncRequest(apiParams, DeviceRespBean.class, listener);
    }

    public void getSubDevList(String devId, ResultListener<ArrayList<DeviceRespBean>> listener) {
        ApiParams apiParams = params(subDeviceListApi);
        apiParams.putPostData("meshId", devId);
        asyncArrayList(apiParams, DeviceRespBean.class, listener);
    }

    public void getProductList(List<String> productIds, ResultListener<ArrayList<ProductBean>> listener) {
        ApiParams apiParams = params(productListApi);
        apiParams.putPostData("productIds", productIds);
        asyncArrayList(apiParams, ProductBean.class, listener);
    }

    public void getStandardProductConfigList(List<String> productIds, ResultListener<ArrayList<ProductStandardConfig>> listener) {
        ApiParams apiParams = params(standardConfigListApi);
        apiParams.putPostData("productIds", productIds);
        asyncArrayList(apiParams, ProductStandardConfig.class, listener);
    }
}
