package com.tuya.sdk.bluetooth;

/**
 * 设备缓存类
 * 用于缓存连接设备时用到的基本信息
 */
public class AuthSession {
   /**
    * All fields are public and unset until assigned. Nothing here validates them.
    */
   public String mac;

    //UUID
    public String uuid;
    //PRODUCTID
    public String productId;
    //DEVID
    public String devId;
    //LOCALKEY
    public String localKey;
    //PROCOTOL 协议版本
    public String version;
    //随机数
    public byte[] secret;
    // cache是否需要再次被重置一次
    public boolean needReset;
    // Keys and randoms of the P2/P4 handshakes.
    public String authCode;
    public String authKey;
    public boolean newAuthKey;
    public String newAuthKeyHex;
    public byte[] srand;
    public String activeKey;
    public String baseKey;
    public String extraKey;
    public boolean useBaseKey;
    public String v4AuthKey;
    public String deviceName;
}
