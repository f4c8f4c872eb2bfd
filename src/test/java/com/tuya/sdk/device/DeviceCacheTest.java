package com.tuya.sdk.device;

import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.interior.api.ITuyaMqttPlugin;
import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.interior.device.bean.GroupRespBean;
import com.tuya.smart.interior.mqtt.IMqttServer;
import com.tuya.smart.interior.mqtt.IMqttServerStatusCallback;
import com.tuya.smart.interior.mqtt.MqttControlBuilder;
import com.tuya.smart.sdk.api.IResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class DeviceCacheTest {

    @Test
    public void keepsDevicesAndRelationsAndSubscribesTheirTopics() {
        final List<String> topics = new ArrayList<>();
        final IMqttServer server = new IMqttServer() {
            public boolean isRealConnect() { return true; }
            public void publishDevice(MqttControlBuilder builder, IResultCallback callback) { }
            public void subscribe(String topic, IResultCallback callback) { topics.add("+" + topic); }
            public void unSubscribe(String topic, IResultCallback callback) { topics.add("-" + topic); }
            public void registerMqttCallback(IMqttServerStatusCallback callback) { }
            public void unRegisterMqttCallback(IMqttServerStatusCallback callback) { }
        };
        PluginManager.register(ITuyaMqttPlugin.class, new ITuyaMqttPlugin() {
            public IMqttServer getMqttServerInstance() { return server; }
        });
        DeviceCache cache = new DeviceCache();
        DeviceRespBean rope = new DeviceRespBean();
        rope.setDevId("rope1");
        GroupRespBean group = new GroupRespBean();
        group.setId(7);

        cache.addDevice(rope);
        cache.addGroup(group);
        cache.addDeviceIntoGroup("7", "rope1", "rope2");
        assertSame(rope, cache.getDevice("rope1"));
        assertEquals(Collections.singleton("rope1"), cache.getKeys(DeviceRespBean.class));
        assertEquals(2, cache.getDeviceIdListByGroupId("7").size());

        cache.removeDeviceFromGroup("7", "rope2");
        assertEquals(Collections.singleton("rope1"), cache.getDeviceIdListByGroupId("7"));
        cache.setTag("other");
        assertNull(cache.getDevice("rope1"));
        cache.setTag("DEFAULT");
        cache.removeDevice("rope1");
        assertNull(cache.getDevice("rope1"));
        assertEquals(Arrays.asList("+smart/mb/in/rope1", "+m/dg/7", "-smart/mb/in/rope1"), topics);
    }
}
