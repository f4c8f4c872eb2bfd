/*
 * Builds device commands as JSON payloads and publishes them over MQTT through the MQTT plugin
 * found by PluginManager. Each send method fills a JSONObject with its own keys and passes it to
 * publishMqtt with a fixed protocol number. publishMqtt packs the payload, local key, pv, topic
 * and the SandO values into an MqttControlBuilder, stamped with the current time from
 * TimeStampManager. When the caller's callback is a RequestParams, the request is also tracked as
 * a statistics event. Both publish outcomes are reported to StatUtils after the caller's callback
 * has run.
 */
package com.tuya.sdk.device;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.sdk.core.PluginManager;
import com.tuya.sdk.device.stat.StatUtils;
import com.tuya.smart.android.network.util.TimeStampManager;
import com.tuya.smart.interior.api.ITuyaMqttPlugin;
import com.tuya.smart.interior.device.confusebean.SandO;
import com.tuya.smart.interior.mqtt.MqttControlBuilder;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.List;
import java.util.Map;

public class DeviceMqttCommands {

    /**
     * Publishes a device data payload with protocol 5; the protocol number is the only thing that
     * sets it apart from publishRaw.
     */
    public static void publish(String topicId, String pv, String localKey, JSONObject data, SandO sandO, IResultCallback callback) {
        publishMqtt(topicId, pv, localKey, data, sandO, 5, callback);
    }

    /**
     * Same path as publish, but sends with protocol 22.
     */
    public static void publishRaw(String topicId, String pv, String localKey, JSONObject data, SandO sandO, IResultCallback callback) {
        publishMqtt(topicId, pv, localKey, data, sandO, 22, callback);
    }

    /**
     * Shared send path for every other method in this class. If no ITuyaMqttPlugin is registered,
     * nothing is published, no statistics are recorded and the callback is never invoked.
     */
    public static void publishMqtt(String topicId, String pv, String localKey, Object message, SandO sandO, int protocol, final IResultCallback callback) {
        MqttControlBuilder mqttControlBuilder = new MqttControlBuilder()
                .setData(message)
                .setLocalKey(localKey)
                .setPv(pv)
                .setProtocol(protocol)
                .setTopicId(topicId)
                .setSn(sandO.getS())
                .setO(sandO.getO())
                .setS(sandO.getS())
                .setT((int) TimeStampManager.instance().getCurrentTimeStamp());

        ITuyaMqttPlugin plugin = PluginManager.service(ITuyaMqttPlugin.class);
        if (plugin != null) {

            // Records the instruction details when the callback carries request statistics
            if (callback instanceof RequestParams) {
                final RequestParams params = (RequestParams) callback;
                params.requestType = "event_sdk_instruct_mqtt";
                // toParamMap supplies the base request fields, and the command details are added
                // on top before the event is tracked.
                final Map map = params.toParamMap();
                map.put("pv", pv);
                map.put("localKey", localKey);
                // The message is cast to JSONObject here; every send method in this class passes
                // one.
                map.put("data", ((JSONObject) message).toJSONString());
                map.put("protocol", String.valueOf(protocol));
                // Written as o=<o>,s=<s>; for example, a SandO with getO 3 and getS 17 gives
                // "o=3,s=17".
                map.put("sandR", "o=" + sandO.getO() + ",s=" + sandO.getS());
                StatUtils.trackEvent("event_sdk_instruct_mqtt", map);
            }

            // The wrapping callback first forwards the outcome to the caller and then reports it,
            // so statistics are still sent when callback is null.
            plugin.getMqttServerInstance().publishDevice(mqttControlBuilder, new IResultCallback() {
                @Override
                public void onError(String errorCode, String errorMessage) {
                    if (callback != null) {
                        // A '#' is appended to the message, so a failure with message "timeout"
                        // reaches the caller as "timeout#".
                        callback.onError(errorCode, errorMessage + "#");
                    }

                    // The failure report serializes the whole SandO with fastjson, unlike the
                    // o=,s= string used in the tracked event.
                    String sandRStr = JSON.toJSONString(sandO);
                    StatUtils.report(2, "98bd46b17e9a04829851a8a9d9decccd", new StatUtils.StatBuilder()
                            .type(2)
                            .errorCode(errorCode)
                            .errorMessage(errorMessage)
                            .pv(pv)
                            .put("protocol", String.valueOf(protocol))
                            .put("topicId", topicId)
                            .put("sandR", sandRStr)
                            .build());
                }

                @Override
                public void onSuccess() {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    // Success reports carry only the base parameters, without pv, protocol or
                    // topic.
                    StatUtils.report(2, "4c60cefc47a93a315dc67c7e484b3029", StatUtils.baseParams(2));
                }
            });
        }
    }

    /**
     * Sends the action, the member cids and the gid with protocol 0xca.
     */
    public static void sendGroupCommand(String topicId, String pv, String localKey, int action, String groupId, List<String> cids, SandO sandO, IResultCallback callback) {
        JSONObject msg = new JSONObject();
        msg.put("action", action);
        msg.put("cids", cids);
        msg.put("gid", groupId);
        publishMqtt(topicId, pv, localKey, msg, sandO, 0xca, callback);
    }

    /**
     * Same payload as sendGroupCommand plus sid for the sub-group, sent with protocol 204.
     */
    public static void sendSubGroupCommand(String topicId, String pv, String localKey, int action, String groupId, String subGroupId, List<String> cids, SandO sandO, IResultCallback callback) {
        JSONObject msg = new JSONObject();
        msg.put("action", action);
        msg.put("cids", cids);
        msg.put("sid", subGroupId);
        msg.put("gid", groupId);
        publishMqtt(topicId, pv, localKey, msg, sandO, 204, callback);
    }

    /**
     * Sends only the scene id, with protocol 403.
     */
    public static void sendSceneCommand(String sceneId, String topicId, String pv, String localKey, SandO sandO, IResultCallback callback) {
        JSONObject msg = new JSONObject();
        msg.put("sceneId", sceneId);
        publishMqtt(topicId, pv, localKey, msg, sandO, 403, callback);
    }

    /**
     * token is left out when it is null or empty, and timeout is left out when it equals -1. For
     * example, a null token with timeout 30 yields stat plus "timeout":30.
     */
    public static void sendStat(String stat, String topicId, String token, long timeout, String pv, String localKey, SandO sandO, IResultCallback callback) {
        JSONObject msg = new JSONObject();
        msg.put("stat", stat);
        if (!TextUtils.isEmpty(token)) {
            msg.put("token", token);
        }
        if (timeout != -1) {
            msg.put("timeout", timeout);
        }
        publishMqtt(topicId, pv, localKey, msg, sandO, 51, callback);
    }

    /**
     * Uses the same optional-field rules as sendStat, but the timeout goes under the key "time"
     * and the protocol is 0xc8.
     */
    public static void sendTypedCommand(int type, String topicId, String token, long timeout, String pv, String localKey, SandO sandO, IResultCallback callback) {
        JSONObject msg = new JSONObject();
        msg.put("type", type);
        if (!TextUtils.isEmpty(token)) {
            msg.put("token", token);
        }
        if (timeout != -1) {
            msg.put("time", timeout);
        }
        publishMqtt(topicId, pv, localKey, msg, sandO, 0xc8, callback);
    }

    /**
     * dpId is put without a check, while cid is added only when cids is non-null and non-empty.
     */
    public static void sendDpQuery(String topicId, List<String> cids, List<Integer> dpIds, String pv, String localKey, SandO sandO, IResultCallback callback) {
        JSONObject msg = new JSONObject();
        msg.put("dpId", dpIds);
        if (cids != null && cids.size() > 0) {
            msg.put("cid", cids);
        }
        publishMqtt(topicId, pv, localKey, msg, sandO, 31, callback);
    }

    /**
     * The four device-config methods share protocol 0x3f and differ by their devConfig value
     * (addDevice, cancel, start or stop) and their extra fields.
     */
    public static void sendAddDeviceConfig(String topicId, String token, List<String> devIds, String pv, String localKey, SandO sandO, IResultCallback callback) {
        JSONObject msg = new JSONObject();
        msg.put("devConfig", "addDevice");
        msg.put("token", token);
        msg.put("devIds", devIds);
        publishMqtt(topicId, pv, localKey, msg, sandO, 0x3f, callback);
    }

    public static void sendCancelDeviceConfig(String topicId, List<String> devIds, String pv, String localKey, SandO sandO, IResultCallback callback) {
        JSONObject msg = new JSONObject();
        msg.put("devConfig", "cancel");
        msg.put("devIds", devIds);
        publishMqtt(topicId, pv, localKey, msg, sandO, 0x3f, callback);
    }

    /**
     * Both timeouts are always put, with no -1 check as in sendStat.
     */
    public static void sendStartDeviceConfig(String topicId, long serverTimeout, long clientTimeout, String pv, String localKey, SandO sandO, IResultCallback callback) {
        JSONObject msg = new JSONObject();
        msg.put("devConfig", "start");
        msg.put("serverTimeout", serverTimeout);
        msg.put("clientTimeout", clientTimeout);
        publishMqtt(topicId, pv, localKey, msg, sandO, 0x3f, callback);
    }

    public static void sendStopDeviceConfig(String topicId, String pv, String localKey, SandO sandO, IResultCallback callback) {
        JSONObject msg = new JSONObject();
        msg.put("devConfig", "stop");
        publishMqtt(topicId, pv, localKey, msg, sandO, 0x3f, callback);
    }
}
