package com.tuya.smart.interior.device.bean;

import java.util.List;
import java.util.Map;

/** Stand-in for the Tuya SDK's device as the cloud answers it (the parts its callers read). */
public class DeviceRespBean {
    private String devId;
    private String name;
    private String mac;
    private String uuid;
    private String localKey;
    private Communication communication = new Communication();
    private DeviceTopo deviceTopo = new DeviceTopo();
    private String productId;
    private String parentDevId;
    private Boolean isOnline;
    private Map<String, Object> dps;
    private long resptime;
    private long i18nTime;
    private Map<String, Long> dpsTime;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getParentDevId() {
        return parentDevId;
    }

    public void setParentDevId(String parentDevId) {
        this.parentDevId = parentDevId;
    }

    public Boolean getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(Boolean isOnline) {
        this.isOnline = isOnline;
    }

    public Map<String, Object> getDps() {
        return dps;
    }

    public void setDps(Map<String, Object> dps) {
        this.dps = dps;
    }

    /** When each dp was last reported, in ms, by dp id. */
    public Map<String, Long> getDpsTime() {
        return dpsTime;
    }

    public void setDpsTime(Map<String, Long> dpsTime) {
        this.dpsTime = dpsTime;
    }

    /** When the translations of the device's product last changed. */
    public long getI18nTime() {
        return i18nTime;
    }

    public void setI18nTime(long i18nTime) {
        this.i18nTime = i18nTime;
    }

    public long getResptime() {
        return resptime;
    }

    public void setResptime(long resptime) {
        this.resptime = resptime;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The device's own key, which its BLE session keys derive from. */
    public String getLocalKey() {
        return localKey;
    }

    public void setLocalKey(String localKey) {
        this.localKey = localKey;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /** Where the device sits in a mesh: its mesh, its gateway and its node id there. */
    public DeviceTopo getDeviceTopo() {
        return deviceTopo;
    }

    public void setDeviceTopo(DeviceTopo deviceTopo) {
        this.deviceTopo = deviceTopo;
    }

    public String getMeshId() {
        return deviceTopo == null ? null : deviceTopo.getMeshId();
    }

    public String getNodeId() {
        return deviceTopo == null ? null : deviceTopo.getNodeId();
    }

    public Communication getCommunication() {
        return communication;
    }

    public void setCommunication(Communication communication) {
        this.communication = communication;
    }

    public static class Communication {
        private List<CommunicationModuleT> communicationModes;
        private String communicationNode;

        public List<CommunicationModuleT> getCommunicationModes() {
            return communicationModes;
        }

        public void setCommunicationModes(List<CommunicationModuleT> communicationModes) {
            this.communicationModes = communicationModes;
        }

        /** The device (gateway) the device is reached through; empty when directly. */
        public void setCommunicationNode(String communicationNode) {
            this.communicationNode = communicationNode;
        }
    }

    public static class CommunicationModuleT {
        private int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    public static class DeviceTopo {
        private String meshId;
        private String parentDevId;
        private String nodeId;

        public String getMeshId() {
            return meshId;
        }

        public void setMeshId(String meshId) {
            this.meshId = meshId;
        }

        public String getParentDevId() {
            return parentDevId;
        }

        public void setParentDevId(String parentDevId) {
            this.parentDevId = parentDevId;
        }

        public String getNodeId() {
            return nodeId;
        }

        public void setNodeId(String nodeId) {
            this.nodeId = nodeId;
        }
    }
}
