/*
 * Tests DeviceCache as one object whose state carries from step to step: a device and a group are
 * added, two ids are linked to the group, and then lookups, membership, tag switching and removal
 * are checked in that order.
 */
package com.tuya.sdk.device;

import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.interior.device.bean.GroupRespBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class DeviceCacheTest {

    @Test
    public void keepsDevicesAndRelations() {
        DeviceCache cache = new DeviceCache();
        DeviceRespBean rope = new DeviceRespBean();
        rope.setDevId("rope1");
        GroupRespBean group = new GroupRespBean();
        group.setId(7);

        cache.addDevice(rope);
        cache.addGroup(group);
        // Two ids are linked to group "7", though only rope1 was added as a device, so group
        // membership does not need a cached device. The group is addressed by the string form of
        // its int id.
        cache.addDeviceIntoGroup("7", "rope1", "rope2");
        assertSame(rope, cache.getDevice("rope1"));
        assertEquals(Collections.singleton("rope1"), cache.getKeys(DeviceRespBean.class));
        assertEquals(2, cache.getDeviceIdListByGroupId("7").size());

        cache.removeDeviceFromGroup("7", "rope2");
        assertEquals(Collections.singleton("rope1"), cache.getDeviceIdListByGroupId("7"));
        // Under another tag the same id reads back null, so devices are kept per tag. Switching
        // back to "DEFAULT" makes rope1 visible again, which the removal check below depends on.
        cache.setTag("other");
        assertNull(cache.getDevice("rope1"));
        cache.setTag("DEFAULT");
        cache.removeDevice("rope1");
        assertNull(cache.getDevice("rope1"));
    }
}
