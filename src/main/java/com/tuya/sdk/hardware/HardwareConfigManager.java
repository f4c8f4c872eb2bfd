/*
 * Static helpers that send local control frames and MQTT messages to a device. activate,
 * sendApConfig and enableWifi each fill a bean and pass it to sendNormalControl with their frame
 * type. sendNormalControl adds the device's local key and gateway version, when known, and sends
 * the frame through the hardware plugin. publishLocal and publishMqtt differ only in the protocol
 * number they pass to publishMqttWithProtocol, which sends through the MQTT plugin. When a needed
 * plugin is missing, the call does nothing and the callback is never invoked.
 */
package com.tuya.sdk.hardware;

import com.alibaba.fastjson.JSONObject;
import com.tuya.sdk.config.bean.APConfigBean;
import com.tuya.sdk.config.bean.ActiveBean;
import com.tuya.sdk.config.bean.EnableWifiBean;
import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.common.utils.TyCommonUtil;
import com.tuya.smart.android.network.util.TimeStampManager;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.interior.api.ITuyaHardwarePlugin;
import com.tuya.smart.interior.api.ITuyaMqttPlugin;
import com.tuya.smart.interior.api.ITuyaUserPlugin;
import com.tuya.smart.interior.device.confusebean.SandO;
import com.tuya.smart.interior.enums.FrameTypeEnum;
import com.tuya.smart.interior.hardware.TuyaLocalNormalControlBean;
import com.tuya.smart.interior.mqtt.MqttControlBuilder;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

public class HardwareConfigManager {
    /**
     * publishMqtt uses DEFAULT_PROTOCOL and publishLocal uses LOCAL_PROTOCOL; these are the only
     * two values used in this class.
     */
    public static final int DEFAULT_PROTOCOL = 200;
    public static final int LOCAL_PROTOCOL = 64;
    public static final String TAG = "TuyaHardwareConfigManager";

    /**
     * 配网激活和绑定激活
     */
    public static void activate(String id, String httpUrl, String[] mqUrls, IResultCallback callback) {
        ActiveBean activeBean = new ActiveBean();
        ITuyaUserPlugin userPlugin = PluginManager.service(ITuyaUserPlugin.class);
        // Without a user plugin or a logged-in user, the uid and token are left unset and the
        // frame is still sent.
        if (userPlugin != null) {
            User user = userPlugin.getUserInstance().getUser();
            if (user != null) {
                activeBean.setUid(user.getUid());
                activeBean.setToken(user.getEcode());
            }
        }
        activeBean.setHttpUrl(httpUrl);
        // Only the first MQTT URL is used, so mqUrls must have at least one element.
        activeBean.setMqUrl(mqUrls[0]);
        activeBean.setTimeZone(TyCommonUtil.getTimeZone());
        sendNormalControl(id, activeBean, FrameTypeEnum.ACTIVE.getType(), callback);
    }

    public static void publishLocal(String id, String pv, String localKey, JSONObject object, SandO sandO, IResultCallback callback) {
        // Same message as publishMqtt, sent with LOCAL_PROTOCOL.
        publishMqttWithProtocol(id, pv, localKey, object, sandO, LOCAL_PROTOCOL, callback);
    }

    /**
     * 发送普通控制命令
     */
    public static void sendNormalControl(String id, Object object, int action, IResultCallback callback) {
        ITuyaDevicePlugin devicePlugin = PluginManager.service(ITuyaDevicePlugin.class);

        // Both stay null if the device plugin or the device bean is missing, and pv also stays
        // null without a gateway bean; the frame is still sent.
        String localKey = null;
        String pv = null;
        if (devicePlugin != null) {
            DeviceBean devBean = devicePlugin.getDataInstance().getDeviceBean(id);
            if (devBean != null) {
                localKey = devBean.getLocalKey();
                if (devBean.getHgwBean() != null) {
                    pv = devBean.getHgwBean().getVersion();
                }
            }

        }

        // The frame type passed in as action tells the hardware layer how to treat the data
        // object.
        TuyaLocalNormalControlBean controlBean = new TuyaLocalNormalControlBean();
        controlBean.setDevId(id)
                .setData(object)
                .setLocalKey(localKey)
                .setLpv(pv).setFrameTypeEnum(action);
        ITuyaHardwarePlugin hardwarePlugin = PluginManager.service(ITuyaHardwarePlugin.class);

        // Without the hardware plugin, nothing is sent and the callback is not called.
        if (hardwarePlugin != null) {
            hardwarePlugin.getHardwareInstance().normalControl(controlBean, callback);
        }
    }


    public static void sendApConfig(String id, String ssid, String passWord, IResultCallback callback) {
        APConfigBean apConfigBean = new APConfigBean();
        apConfigBean.setSsid(ssid);
        apConfigBean.setPasswd(passWord);
        // The SSID and password are sent to the device as an AP_CONFIG frame.
        sendNormalControl(id, apConfigBean, FrameTypeEnum.AP_CONFIG.getType(), callback);
    }

    public static void deleteDevice(String id) {
        ITuyaHardwarePlugin hardwarePlugin = PluginManager.service(ITuyaHardwarePlugin.class);
        if (hardwarePlugin != null) {
            // Does nothing if the hardware plugin is not available.
            hardwarePlugin.getHardwareInstance().deleteDev(id);
        }
    }

    public static void enableWifi(String id, int time, IResultCallback callback) {
        EnableWifiBean enableWifiBean = new EnableWifiBean();
        enableWifiBean.setType(0);
        // The cast keeps only the low 16 bits, so values above 32767 wrap, e.g. 70000 becomes
        // 4464.
        enableWifiBean.setTime((short) time);
        sendNormalControl(id, enableWifiBean, FrameTypeEnum.ENABLE_WIFI.getType(), callback);
    }

    public static void publishMqtt(String id, String pv, String localKey, JSONObject object, SandO sandO, IResultCallback callback) {
        publishMqttWithProtocol(id, pv, localKey, object, sandO, DEFAULT_PROTOCOL, callback);

    }

    public static void publishMqttWithProtocol(String id, String pv, String localKey, Object obj, SandO sandO, int protocol, IResultCallback callback) {
        // The sn and s fields both come from sandO.getS(), and the topic is the device id.
        MqttControlBuilder builder = new MqttControlBuilder()
                .setData(obj)
                .setLocalKey(localKey)
                .setPv(pv)
                .setProtocol(protocol)
                .setTopicId(id)
                .setSn(sandO.getS())
                .setO(sandO.getO())
                .setS(sandO.getS())
                .setT((int) TimeStampManager.instance().getCurrentTimeStamp());
        // Without the MQTT plugin, nothing is published and the callback is not called.
        ITuyaMqttPlugin mqttPlugin = PluginManager.service(ITuyaMqttPlugin.class);
        if (mqttPlugin != null) {
            mqttPlugin.getMqttServerInstance().publishDevice(builder, callback);
        }
    }

    public static void enableWifi() {

    }
}
