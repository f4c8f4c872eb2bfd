package com.zq.forcefreeapp.page.timer2.bean;

/**
 * Answer of user/bluetooth/setting: the Bluetooth setting of the user's second timer, the name it
 * advertises and the service and write characteristic its commands go to.
 */
public class BleResponseBean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String serviceUuid;
        private String characteristicUuid;

        public String getName() {
            return name;
        }

        public String getServiceUuid() {
            return serviceUuid;
        }

        public String getCharacteristicUuid() {
            return characteristicUuid;
        }
    }
}
