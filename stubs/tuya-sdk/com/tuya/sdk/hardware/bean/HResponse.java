package com.tuya.sdk.hardware.bean;

/** The Tuya SDK's frame a device answers on the local network (missing from the SDK): its header and its data. */
public class HResponse {
    public int type;
    public int code;
    private int seq;
    private String devId;
    private String version;
    private String dataBinary;

    public HResponse(String devId, String version, int seq, int type, int code, String dataBinary) {
        this.devId = devId;
        this.version = version;
        this.seq = seq;
        this.type = type;
        this.code = code;
        this.dataBinary = dataBinary;
    }

    public int getType() {
        return type;
    }

    public int getCode() {
        return code;
    }

    public int getSeq() {
        return seq;
    }

    public String getDevId() {
        return devId;
    }

    public String getVersion() {
        return version;
    }

    public String getDataBinary() {
        return dataBinary;
    }
}
