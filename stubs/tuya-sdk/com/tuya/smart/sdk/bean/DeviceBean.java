package com.tuya.smart.sdk.bean;

import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.hardware.bean.HgwBean;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.interior.api.ITuyaBlePlugin;
import com.tuya.smart.interior.device.bean.CommunicationEnum;

import java.util.Map;

/** Stand-in for the Tuya SDK's device (the parts its callers read). */
public class DeviceBean {
    public String devId;
    public String uuid;
    public String name;
    private String iconUrl;
    private String productId;
    private long i18nTime;
    private String parentDevId;
    private Boolean isOnline;
    private Map<String, Object> dps;
    private Map<String, SchemaBean> schemaMap;

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /** When the product's panel translations last changed; 0 when it has none. */
    public long getI18nTime() {
        return i18nTime;
    }

    public void setI18nTime(long i18nTime) {
        this.i18nTime = i18nTime;
    }

    public String getParentId() { return getParentDevId(); }

    public String getParentDevId() {
        return parentDevId;
    }

    public void setParentDevId(String parentDevId) {
        this.parentDevId = parentDevId;
    }

    /** Online through the cloud, or, a BLE device, connected to this phone. */
    public Boolean getIsOnline() {
        ITuyaBlePlugin ble = PluginManager.service(ITuyaBlePlugin.class);
        return isCloudOnline() || isBluetooth() && ble != null && ble.getTuyaBleManager().isBleLocalOnline(devId);
    }

    public void setIsOnline(Boolean isOnline) {
        this.isOnline = isOnline;
    }

    /** The data points' current values by id. */
    public Map<String, Object> getDps() {
        return dps;
    }

    public void setDps(Map<String, Object> dps) {
        this.dps = dps;
    }

    /** The product's data points by id. */
    public Map<String, SchemaBean> getSchemaMap() {
        return schemaMap;
    }

    public void setSchemaMap(Map<String, SchemaBean> schemaMap) {
        this.schemaMap = schemaMap;
    }

    public String localKey;
    private String pv;
    private long time;
    private HgwBean hgwBean;

    public String getLocalKey() {
        return localKey;
    }

    public void setLocalKey(String localKey) {
        this.localKey = localKey;
    }

    /** The device's protocol version. */
    public String getPv() {
        return pv;
    }

    public void setPv(String pv) {
        this.pv = pv;
    }

    /** When the device was added, in server seconds. */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /** What the device announces on the LAN, when it is there. */
    public HgwBean getHgwBean() {
        return hgwBean;
    }

    public void setHgwBean(HgwBean hgwBean) {
        this.hgwBean = hgwBean;
    }

    private String mac;
    private String meshId;
    private String nodeId;
    private String communicationId;
    private Boolean isLocalOnline;
    private boolean beacon;
    private boolean bleMesh;
    private boolean bleMeshWifi;
    private Map<String, Object> meta;
    private ProductBean productBean;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getMeshId() {
        return meshId;
    }

    public void setMeshId(String meshId) {
        this.meshId = meshId;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getCommunicationId() {
        return communicationId;
    }

    public void setCommunicationId(String communicationId) {
        this.communicationId = communicationId;
    }

    public Boolean getIsLocalOnline() {
        return isLocalOnline;
    }

    public void setIsLocalOnline(Boolean isLocalOnline) {
        this.isLocalOnline = isLocalOnline;
    }

    /** Online through the cloud: what the cloud answered as isOnline. */
    public boolean isCloudOnline() {
        return Boolean.TRUE.equals(isOnline);
    }

    public boolean getCommunicationOnline(CommunicationEnum type) {
        return type == CommunicationEnum.LAN ? Boolean.TRUE.equals(isLocalOnline) : type == CommunicationEnum.MQTT && isCloudOnline();
    }

    public boolean isBeacon() {
        return beacon;
    }

    public void setBeacon(boolean beacon) {
        this.beacon = beacon;
    }

    public boolean isBluetooth() {
        return uuid != null && !uuid.isEmpty() && !bleMesh;
    }

    public boolean isBleMesh() {
        return bleMesh;
    }

    public void setBleMesh(boolean bleMesh) {
        this.bleMesh = bleMesh;
    }

    public boolean isBleMeshWifi() {
        return bleMeshWifi;
    }

    public void setBleMeshWifi(boolean bleMeshWifi) {
        this.bleMeshWifi = bleMeshWifi;
    }

    public Map<String, Object> getMeta() {
        return meta;
    }

    public void setMeta(Map<String, Object> meta) {
        this.meta = meta;
    }

    public ProductBean getProductBean() {
        return productBean;
    }

    public void setProductBean(ProductBean productBean) {
        this.productBean = productBean;
    }

    private boolean configSigMesh;

    /** Whether the device (a gateway) can pair sig-mesh sub-devices. */
    public boolean hasConfigSigMesh() {
        return configSigMesh;
    }

    public void setConfigSigMesh(boolean configSigMesh) {
        this.configSigMesh = configSigMesh;
    }

    private int wifiEnableState;
    private int zigBeeBleSubEnableStatus;

    /** 2 once a BLE device has joined Wi-Fi. */
    public int getWifiEnableState() {
        return wifiEnableState;
    }

    public void setWifiEnableState(int wifiEnableState) {
        this.wifiEnableState = wifiEnableState;
    }

    /** 2 when a gateway can take Zigbee/BLE sub-devices. */
    public int getZigBeeBleSubEnableStatus() {
        return zigBeeBleSubEnableStatus;
    }

    public void setZigBeeBleSubEnableStatus(int zigBeeBleSubEnableStatus) {
        this.zigBeeBleSubEnableStatus = zigBeeBleSubEnableStatus;
    }
}
