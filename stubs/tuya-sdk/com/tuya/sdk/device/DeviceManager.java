package com.tuya.sdk.device;

import com.tuya.smart.android.hardware.bean.HgwBean;
import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.ProductBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the Tuya SDK's cache of the user's devices by id: the cloud's answer and the DeviceBean made of it, with its product's schema and its data points. */
public class DeviceManager {
    private static final DeviceManager INSTANCE = new DeviceManager();
    private final Map<String, DeviceBean> devices = new ConcurrentHashMap<>();
    private final Map<String, DeviceRespBean> respBeans = new ConcurrentHashMap<>();

    public static DeviceManager getInstance() {
        return INSTANCE;
    }

    public DeviceBean getDev(String devId) {
        return devId == null ? null : devices.get(devId);
    }

    public DeviceRespBean getDevRespBean(String devId) {
        return devId == null ? null : respBeans.get(devId);
    }

    public List<DeviceBean> getDevList() {
        return new ArrayList<>(devices.values());
    }

    public void addDevList(List<DeviceRespBean> devList) {
        for (DeviceRespBean resp : devList) {
            DeviceBean bean = new DeviceBean();
            bean.setDevId(resp.getDevId());
            bean.setName(resp.getName());
            bean.setParentDevId(resp.getParentDevId());
            bean.setIsOnline(resp.getIsOnline());
            bean.setUuid(resp.getUuid());
            bean.setMac(resp.getMac());
            bean.setLocalKey(resp.getLocalKey());
            bean.setProductId(resp.getProductId());
            bean.setI18nTime(resp.getI18nTime());
            ProductBean product = ProductCacheManager.getInstance().getProductBean(resp.getProductId());
            if (product == null) {
                product = new ProductBean();
                product.setId(resp.getProductId());
            } else if (product.getSchemaInfo() != null) {
                bean.setSchemaMap(product.getSchemaInfo().getSchemaMap());
            }
            bean.setProductBean(product);
            bean.setDps(resp.getDps() == null ? new HashMap<String, Object>() : new HashMap<>(resp.getDps()));
            respBeans.put(resp.getDevId(), resp);
            devices.put(resp.getDevId(), bean);
        }
    }

    public boolean removeDev(String devId) {
        respBeans.remove(devId);
        return devices.remove(devId) != null;
    }

    /** Whether a gateway found on the network is one of the user's devices. */
    public boolean checkGw(HgwBean gw) {
        return gw != null && getDev(gw.getGwId()) != null;
    }
}
