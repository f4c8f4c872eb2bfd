/*
 * Checks that DeviceDataManager, once product "p1" is in the shared ProductCacheManager, turns
 * device responses into cached device beans without waiting on a request. It answers the callback
 * in the input order, and later lookups, dp reads and removal all work on that same cache.
 */
package com.tuya.sdk.device;

import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.ProductBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DeviceDataManagerTest {

    /**
     * Every device gets product "p1", and its dp "1" holds the devId plus "-on", so each value can
     * be traced to its device; for example, "a" gives "a-on".
     */
    private static DeviceRespBean device(String devId) {
        DeviceRespBean bean = new DeviceRespBean();
        bean.setDevId(devId);
        bean.setProductId("p1");
        bean.setDps(Collections.<String, Object>singletonMap("1", devId + "-on"));
        return bean;
    }

    /** With their product cached, devices are stored without a request and read back in the order given. */
    @Test
    public void cachedProductDevicesAreStoredAndAnsweredInOrder() {
        ProductBean product = new ProductBean();
        product.setId("p1");
        // The product goes into the ProductCacheManager instance, not into the manager under test,
        // and the manager finds it there.
        ProductCacheManager.getInstance().addProductList(Collections.singletonList(product));
        DeviceDataManager manager = new DeviceDataManager();
        final List<DeviceBean> answered = new ArrayList<>();
        manager.getSchemaBean(Arrays.asList(device("b"), device("a")), new ITuyaDataCallback<List<DeviceBean>>() {
            @Override
            public void onSuccess(List<DeviceBean> result) {
                answered.addAll(result);
            }

            @Override
            public void onError(String code, String error) {
            }
        });
        // The assertions run right after getSchemaBean returns, so the callback must already have
        // run on this thread. Because "b" comes back before "a", the results are not sorted.
        assertEquals(2, answered.size());
        assertEquals("b", answered.get(0).getDevId());
        // assertSame shows that the bean handed to the callback is the same object the manager
        // keeps in its cache.
        assertSame(manager.getDev("a"), answered.get(1));
        assertEquals("a-on", manager.getDp("a", "1"));
        // The second call returns false, so removeDev reports whether an entry was present. After
        // removal, getDps gives null rather than an empty map.
        assertTrue(manager.removeDev("a"));
        assertFalse(manager.removeDev("a"));
        assertEquals(null, manager.getDps("a"));
    }
}
