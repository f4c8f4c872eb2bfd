package com.tuya.smart.androiddefaultpanel;

import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.home.sdk.api.IDevModel;
import android.content.Context;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.interior.api.ITuyaDeviceService;
import com.tuya.smart.androiddefaultpanel.view.DefaultPanelActivity;
import com.tuya.smart.panel.i18n.I18nPaths;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/** The default panel opens for a device as DefaultPanelController starts it and lists its data points. */
@RunWith(RobolectricTestRunner.class)
public class DefaultPanelTest {

    private static SchemaBean schema(String id, String code, String type, String schemaType) {
        SchemaBean bean = new SchemaBean();
        bean.id = id;
        bean.code = code;
        bean.name = code;
        bean.type = type;
        bean.mode = "rw";
        bean.schemaType = schemaType;
        bean.property = "{}";
        return bean;
    }

    @Test
    public void panelListsTheDevicesDataPoints() throws Exception {
        final DeviceBean device = new DeviceBean();
        device.setDevId("rope1");
        device.setName("Rope");
        device.setProductId("p1");
        device.setI18nTime(7);
        device.setIsOnline(true);
        Map<String, SchemaBean> schemas = new HashMap<>();
        schemas.put("10", schema("10", "mode", "obj", "enum"));
        schemas.put("1", schema("1", "switch", "obj", "bool"));
        device.setSchemaMap(schemas);
        Map<String, Object> dps = new HashMap<>();
        dps.put("1", true);
        dps.put("10", "fast");
        device.setDps(dps);
        // The device plugin of the SDK's device part (issue 15) hands out the device.
        PluginManager.register(ITuyaDevicePlugin.class, new ITuyaDevicePlugin() {
            public ITuyaDeviceService getTuyaSmartDeviceInstance() { return null; }
            public void onDestroy() { }
            public ITuyaDevice newDeviceInstance(String devId) { return TuyaHomeSdk.newDeviceInstance(devId); }
            public IDevModel getDevModel(Context context, String devId) { return null; }
            public ITuyaHomeDataManager getDataInstance() {
                return new ITuyaHomeDataManager() {
                    public DeviceBean getDeviceBean(String devId) { return devId.equals(device.getDevId()) ? device : null; }
                    public GroupBean getGroupBean(long groupId) { return null; }
                    public void queryDev(String devId, ITuyaDataCallback<DeviceBean> callback) { callback.onError("NOT_FOUND", devId); }
                };
            }
        });
        // The product's translations, as an earlier download left them.
        File file = new File(I18nPaths.getI18nFilePath("p1", 7));
        file.getParentFile().mkdirs();
        Map<String, Object> lang = new HashMap<>();
        lang.put("dp_switch", "Power");
        Map<String, Object> i18n = new HashMap<>();
        i18n.put("en", lang);
        i18n.put("zh", lang);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(JSON.toJSONString(i18n).getBytes("UTF-8"));
        }

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        new DefaultPanelController().openDefaultPanel(caller, "rope1", null);
        Intent started = Shadows.shadowOf(caller).getNextStartedActivity();
        DefaultPanelActivity panel = Robolectric.buildActivity(DefaultPanelActivity.class, started).setup().get();

        RecyclerView list = panel.findViewById(R.id.rvContainer);
        // One row for each data point of the schema.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Rope", panel.titleView.getText().toString());
    }
}
