package com.tuya.smart.interior.device.bean;

import java.util.List;

/** Stand-in for the Tuya SDK's device as the cloud answers it (the parts its callers read). */
public class DeviceRespBean {
    private String devId;
    private String name;
    private String mac;
    private Communication communication;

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

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public Communication getCommunication() {
        return communication;
    }

    public void setCommunication(Communication communication) {
        this.communication = communication;
    }

    public static class Communication {
        private List<CommunicationModuleT> communicationModes;

        public List<CommunicationModuleT> getCommunicationModes() {
            return communicationModes;
        }

        public void setCommunicationModes(List<CommunicationModuleT> communicationModes) {
            this.communicationModes = communicationModes;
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
}
