/*
 * Static helpers that build event objects from device, gateway, OTA, ROM and warning data and post
 * them through the inherited send. Listener interfaces in this package accept the resulting event
 * types. Most methods only wrap their arguments. sendDpUpdate also records a statistics event
 * before posting, and notifySubDevAdded reuses the sub-device relation path with no data points.
 */
package com.tuya.sdk.device;

import com.alibaba.fastjson.JSONObject;
import com.tuya.sdk.device.bean.OtaProgressEventBean;
import com.tuya.sdk.device.bean.OtaUpdateEventBean;
import com.tuya.sdk.device.bean.RomUpdateBean;
import com.tuya.sdk.device.bean.RomUpdateConfirmEventBean;
import com.tuya.sdk.device.bean.RomUpdateProgressEventBean;
import com.tuya.sdk.device.enums.RomDevTypeEnum;
import com.tuya.sdk.device.enums.RomUpdateEnum;
import com.tuya.sdk.device.stat.StatUtils;
import com.tuya.smart.android.base.event.BaseEventSender;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.hardware.bean.HgwBean;
import com.tuya.smart.home.sdk.bean.WarnMessageBean;
import com.tuya.smart.interior.device.confusebean.MQ_56_WarnMessageBean;
import com.tuya.smart.interior.event.DevUpdateEventModel;
import com.tuya.smart.interior.event.DeviceUpdateEventModel;
import com.tuya.smart.interior.event.DpUpdateEventModel;
import com.tuya.smart.interior.event.SubDeviceRelationUpdateEventModel;
import com.tuya.smart.interior.event.ZigbeeSubDevDpUpdateEventModel;

import java.util.HashMap;
import java.util.Map;

public class DeviceEventSender extends BaseEventSender{
    
    public final static String TAG = "DeviceEventSender";
    
    /**
     * Kind 0, 1 and 2 differ only in the int passed as the model's third argument. The first
     * argument goes through the String-id constructor.
     */
    public static void sendDeviceUpdateKind0(String deviceId,String value){
        DeviceUpdateEventModel devUpdateEvent = new DeviceUpdateEventModel(deviceId,value, 0);
        send(devUpdateEvent);
    }
    public static void sendDeviceUpdateKind1(String deviceId,String value){
        DeviceUpdateEventModel devUpdateEvent = new DeviceUpdateEventModel(deviceId,value, 1);
        send(devUpdateEvent);
    }
    public static void sendDeviceUpdateKind2(String deviceId,String value){
        DeviceUpdateEventModel devUpdateEvent = new DeviceUpdateEventModel(deviceId,value, 2);
        send(devUpdateEvent);
    }
    /**
     * Uses the long constructor overload with -1 as the first argument, so the device id lands in
     * the value position, unlike sendDeviceUpdateKind2.
     */
    public static void sendDeviceUpdateKind2Default(String deviceId){
        DeviceUpdateEventModel devUpdateEvent = new DeviceUpdateEventModel(-1L,deviceId, 2);
        send(devUpdateEvent);
    }

    /**
     * Same long overload as sendDeviceUpdateKind2Default. The caller's time value goes first with
     * kind 0.
     */
    public static void sendLongDeviceUpdateKind0(long mLastSuccessTime,String value){
        DeviceUpdateEventModel devUpdateEvent = new DeviceUpdateEventModel(mLastSuccessTime,value, 0);
        send(devUpdateEvent);
    }

    /**
     * Long overload with kind 1. The long value replaces the device id position used by
     * sendDeviceUpdateKind1.
     */
    public static void sendLongDeviceUpdateKind1(long really,String value) {

        DeviceUpdateEventModel devUpdateEvent = new DeviceUpdateEventModel(really ,value, 1);
        send(devUpdateEvent);
    }

    public static void sendDeviceListChanged(){
        L.d(TAG,"deviceListChanged");
        DeviceListChangedEvent  deviceListChangedEvent = new DeviceListChangedEvent();
        send(deviceListChangedEvent);
    }

    public static void sendDeviceRefresh(){
        DeviceRefreshEvent devRefreshEvent = new DeviceRefreshEvent();
        send(devRefreshEvent);
    }

    public static void sendDevUpdate(String uuid, String name) {
        L.d(TAG,"devUpdate");
        DevUpdateEventModel devUpdateEvent = new DevUpdateEventModel(uuid, name);
        send(devUpdateEvent);
    }

    /**
     * Statistics are tracked first, then the event is posted whether or not tracking succeeds. The
     * map holds the device id, the fixed type "device", the raw dps string, and the boolean as
     * "true" or "false" under is_cloud. The same boolean is passed on unchanged to the event
     * model.
     */
    public static void sendDpUpdate(String devId,String dps,boolean localNetwork) {
        Map<String,String> monitorData = new HashMap<>();
        monitorData.put("device_id", devId);
        monitorData.put("type", "device");
        monitorData.put("command", dps);
        monitorData.put("is_cloud", String.valueOf(localNetwork));
        StatUtils.trackEvent("event_sdk_instruct_dp_update",monitorData);

        DpUpdateEventModel dpUpdateEvent = new DpUpdateEventModel(devId,dps,localNetwork);
        send(dpUpdateEvent);
    }

    /**
     * Passes all six arguments straight to the model in the same order, without checking them.
     */
    public static void sendZigbeeSubDevDpUpdate(String gwId, String devId, String dps, int type, String value, boolean localSystem) {
        ZigbeeSubDevDpUpdateEventModel eventModel = new ZigbeeSubDevDpUpdateEventModel(gwId,devId,dps,type,value,localSystem);
        send(eventModel);
    }

    public static void sendGatewayEvent(HgwBean gw,boolean online){
        GatewayEvent gatewayEvent = new GatewayEvent(gw,online);
        send(gatewayEvent);
    }

    /**
     * The dp id fills the event's type field and the device id its command field. isCloud is true
     * here.
     */
    public static void sendRawData(int dpId,String devId, byte[] data){
        DeviceRawDataEvent rawDataEvent = new DeviceRawDataEvent(dpId,devId,true,data);
        send(rawDataEvent);
    }

    /**
     * Identical to sendRawData except that isCloud is false.
     */
    public static void sendLocalRawData(int dpId,String devId, byte[] data){
        DeviceRawDataEvent rawDataEvent = new DeviceRawDataEvent(dpId,devId,false,data);
        send(rawDataEvent);
    }

    /**
     * The dp id becomes the event type and the gateway id its command, so listeners read the
     * gateway id through getCommand.
     */
    public static void sendDeviceJson(int dpId,String gwId,JSONObject json){
        DeviceJsonEvent deviceJsonEvent = new DeviceJsonEvent(dpId,gwId,json);
        send(deviceJsonEvent);
    }

    /**
     * The caller builds the bean, and it is posted as is, as in sendRomUpdateProgress.
     */
    public static void sendOtaProgress(OtaProgressEventBean event){
        send(event);
    }

    public static void sendOtaUpdate(String devId,int status,Integer cType,String version,String message){
        OtaUpdateEventBean eventModel = new OtaUpdateEventBean(devId,status,cType,version,message);
        send(eventModel);
    }

    /**
     * Both int codes are converted through the enums' to methods before the bean is built. The
     * device id and gateway id keep their order.
     */
    public static void sendRomUpdate(String devId,String gwId,int eType,int devType){
        RomUpdateBean romUpdateEvent = new RomUpdateBean(devId, gwId, RomUpdateEnum.to(eType),RomDevTypeEnum.to(devType));
        send(romUpdateEvent);
    }

    public static void sendRomUpdateProgress(RomUpdateProgressEventBean event){
        send(event);
    }

    public static void sendRomUpdateConfirm(String devId,String gwId){
        RomUpdateConfirmEventBean event = new RomUpdateConfirmEventBean(devId,gwId);
        send(event);
    }

    /**
     * Listeners receive the MQ_56 wrapper, not the WarnMessageBean itself.
     */
    public static void sendWarnMessage(WarnMessageBean warnMessageBean){
        MQ_56_WarnMessageBean mq56WarnMessage = new MQ_56_WarnMessageBean(warnMessageBean);
        send(mq56WarnMessage);
    }

    /**
     * A sub-device added to its gateway is a change of their relation, with no data points yet.
     */
    public static void notifySubDevAdded(String subDevId, String gwId) {
        // Arguments are swapped into sendSubDeviceRelationUpdate's order, gateway id first, with
        // null for dps.
        sendSubDeviceRelationUpdate(gwId, subDevId, null);
    }

    public static void sendSubDeviceRelationUpdate(String gwId, String devId, String dps) {
        SubDeviceRelationUpdateEventModel eventModel = new SubDeviceRelationUpdateEventModel(gwId,devId,dps);
        send(eventModel);
    }
}
