package com.tuya.sdk.device;

// 错误原因
public class ErrorReasons {
    //无权限
    public static final String permissionDenied = "PERMISSION_DENIED";
    //网关离线
    public static final String gwOffline = "GW_OFFLINE";
    //升级中
    public static final String upgrading = "UPGRADEING";
    //设备离线
    public static final String devOffline = "DEV_OFFLINE";
}
