/*
 * Runs a device control panel. It reads a device id from the intent, finds the device, registers a
 * status listener and loads the product's translation table, downloading it first when
 * I18nDownloadStore says the cached file is missing or lacks the language. It then gives the view
 * a sorted dp list together with the table. Taps come back through onSchemaSelected or
 * showRangeDialog, which choose a dialog, and publishDp sends one dp and rebuilds the list when
 * the send succeeds. device, tuyaDevice and i18nMap are shared by all of these methods, and
 * release removes the listener that handleIntent registered.
 */
package com.tuya.smart.panel.i18n;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.common.utils.FileUtil;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.TuyaUtil;
import com.tuya.smart.android.device.bean.EnumSchemaBean;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.android.device.bean.ValueSchemaBean;
import com.tuya.smart.android.device.enums.DataTypeEnum;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.androiddefaultpanel.R;
import com.tuya.smart.androiddefaultpanel.view.DefaultPanelActivity;
import com.tuya.smart.home.sdk.utils.SchemaMapper;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DefaultPanelPresenter extends BasePresenter<DefaultPanelActivity> {

    public static final String TAG = "DefaultPanelPresenter";
    /**
     * Intent extra that holds the device id handleIntent reads; a missing or empty id only hides
     * the content.
     */
    public static final String EXTRA_DEV_ID_KEY = "EXTRA_KEY_DEV_ID";

    public static final String EXTRA_MENU_RES_ID_KEY = "EXTRA_MENU_RES_ID_KEY";

    public static final String EXTRA_MENU_ITEM_ID_KEY = "EXTRA_MENU_ITEM_ID_KEY";

    public static final String EXTRA_ACTIVITY_CLASS_NAME_KEY = "EXTRA_ACTIVITY_CLASS_NAME_KEY";

    /**
     * Comes from the plugin's data cache or from queryDev; later methods use it without null
     * checks, so they depend on handleIntent having resolved it.
     */
    public DeviceBean device = null;
    public ITuyaDevice tuyaDevice = null;
    /**
     * Language code mapped to key/text pairs, such as "dp_<code>" labels and the devOffline
     * message; null until applyI18nMap runs.
     */
    public Map<String, Map<String, Object>> i18nMap = null;
    public I18nRequest i18nApi = new I18nRequest();

    public static final String DEV_OFFLINE_KEY = "devOffline";


    @Override
    public void handleIntent(Intent intent) {
        // Loading starts first, and every early exit below ends it with hideContent.
        view.showLoading();
        String devId = intent.getStringExtra(EXTRA_DEV_ID_KEY);

        if (devId == null || devId.isEmpty()) {
            L.w(TAG, "invalid devId");
            view.hideContent();
            return;
        }

        ITuyaDevicePlugin devicePlugin = PluginManager.service(ITuyaDevicePlugin.class);
        if (devicePlugin == null) {
            L.w(TAG, "device service does not support");
            view.hideContent();
            return;
        }

        // Binding runs before the bean lookup, so the listener stays registered even if the lookup
        // then fails; release removes it.
        bindDevice(devicePlugin, devId);
        device = devicePlugin.getDataInstance().getDeviceBean(devId);

        if (device == null) {
            // The bean is not in the local cache, so it is fetched asynchronously, and fetchI18n
            // runs only after device is set.
            devicePlugin.getDataInstance().queryDev(devId, new ITuyaDataCallback<DeviceBean>() {
                @Override
                public void onSuccess(DeviceBean result) {

                    if (result == null) {
                        L.w(TAG, "not found device bean");
                        view.hideContent();
                        return;
                    }

                    device = result;
                    fetchI18n();
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    L.e(TAG, "queryDev error devId:" + devId + ", code:" + errorCode + ", msg:" + errorMessage);
                    view.hideContent();
                }
            });
        } else {
            fetchI18n();
        }
    }


    private void fetchI18n() {
        // The product id and the device's translation timestamp together name both the cache file
        // and its download mark.
        final TimedValue timedValue = new TimedValue(device.getProductId(), device.getI18nTime());

        if (I18nDownloadStore.needsDownload(timedValue)) {
            i18nApi.requestTranslation(device.getProductId(), new Business.ResultListener<String>() {
                @Override
                public void onFailure(BusinessResponse businessResponse, String result, String apiName) {
                    L.w(TAG, "getI18n onFailure pid:" + device.getProductId() + " code:" + businessResponse.getErrorCode());
                    // On a failed request, whatever file already exists for this timestamp is
                    // used; with no file the map is empty and no list is shown.
                    applyI18nMap(readI18nFile(timedValue));
                }

                @Override
                public void onSuccess(BusinessResponse businessResponse, String result, String apiName) {
                    // Wiping the product directory removes files for older timestamps before the
                    // new one is written.
                    File oldDir = new File(I18nPaths.getI18nDirPath(device.getProductId()));
                    FileUtil.delete(oldDir);
                    oldDir.mkdirs();
                    boolean fileStored = I18nFileWriter.write(
                            result.getBytes(),
                            I18nPaths.getI18nFilePath(device.getProductId(), device.getI18nTime())
                    );

                    if (fileStored) {
                        // The mark is set only when the new file lacks the current language, so
                        // needsDownload stops requesting a file that will never contain it; when
                        // the language is present, hasLangFile alone satisfies needsDownload.
                        I18nDownloadStore.setDownloadMark(timedValue, !I18nDownloadStore.hasLangFile(timedValue));
                    } else {
                        // With the directory gone, readI18nFile cannot open the file and yields an
                        // empty map.
                        FileUtil.delete(oldDir);
                        L.w(TAG, "getI18n onSuccess GET_FAILURE");
                    }
                    applyI18nMap(readI18nFile(timedValue));
                }

            });

        } else {
            applyI18nMap(readI18nFile(timedValue));
        }
    }

    private void applyI18nMap(Map<String, Map<String, Object>> i18nMap) {
        this.i18nMap = i18nMap;
        // Content is hidden before the check, so loading also ends when the map is empty.
        view.hideContent();

        // A null or empty table stops here, and the dp list is never bound.
        if (this.i18nMap == null || this.i18nMap.size() == 0) {
            L.e(TAG, "getI18nMap failure pid" + device.getProductId());
            return;
        }
        view.hideContent();
        showSchemaList();

        if (!device.getIsOnline()) {
            // The message is shown only when the map holds the current language and a devOffline
            // entry.
            Map<String, Object> langMap = i18nMap.get(TuyaUtil.getLang(view.getContext()));
            if (langMap != null && langMap.get(DEV_OFFLINE_KEY) != null) {
                view.showOfflineMessage(langMap.get(DEV_OFFLINE_KEY).toString());
            }
        }
    }

    @Override
    public void release() {
        // tuyaDevice is null when handleIntent exited before binding.
        if (tuyaDevice != null) {
            tuyaDevice.unRegisterDevListener();
        }
    }

    /**
     * Rebuilds the list from the device's schema map; it runs after the table loads and after each
     * successful publish.
     */
    private void showSchemaList() {
        List<SchemaBean> dpList = new ArrayList<>();
        for (SchemaBean schemaBean : device.getSchemaMap().values()) {
            if (!L.getLogStatus()) {
                // raw dps are only listed while logging is enabled
                if (!schemaBean.getType().equals(DataTypeEnum.RAW.getType())) {
                    dpList.add(schemaBean);
                }
                continue;
            }
            dpList.add(schemaBean);
        }

        // Ids are compared as numbers, so "9" comes before "10"; an id that is not numeric makes
        // Integer.valueOf throw.
        Collections.sort(dpList, (schemaBean, schemaBean2) -> {
            int id = Integer.valueOf(schemaBean.getId());
            int id2 = Integer.valueOf(schemaBean2.getId());
            return id < id2 ? -1 : 1;
        });


        view.bindDevice(device, dpList, i18nMap);
    }

    /**
     * Expands the value schema into every allowed step, for example min 0, max 10, step 5 gives
     * [0, 5, 10]. The dialog works on indices 0..2 and starts at the current value's index, or at
     * 0 when there is no match.
     */
    public void showRangeDialog(String title, SchemaBean schemaBean) {
        ValueSchemaBean property = SchemaMapper.toValueSchema(schemaBean.getProperty());
        List<Integer> options = new ArrayList<>();
        for (int i = property.getMin(); i <= property.getMax(); i += property.getStep()) {
            options.add(i);
        }
        view.showBottomDialogWithOptions(
                title,
                schemaBean,
                indexOfNumber(options, device.getDps().get(schemaBean.getId())),
                0, //min
                options.size() - 1, // max
                I18nTextResolver.resolveDpText(view.getContext(), i18nMap, schemaBean.getCode(), "unit", property.unit),
                new ArrayList<>(options)
        );
    }


    /**
     * Picks a dialog by dp kind: raw or string dps get a text dialog, enum dps a list, value dps
     * the value dialog, and any other kind does nothing.
     */
    public void onSchemaSelected(String title, SchemaBean schemaBean) {
        if (schemaBean == null) {
            L.i(TAG, "invalid dp");
            if (L.getLogStatus()) {
                view.showToast(R.string.tuya_default_panel_invalid_dp);
            }
            return;
        }

        if (schemaBean.type.equals(DataTypeEnum.RAW.getType()) || schemaBean.getSchemaType().equals("string")) {
            // raw and string dps
            view.showStringDialog(title, schemaBean);
        } else {
            // obj dps: enum and value
            if (schemaBean.type.equals(DataTypeEnum.OBJ.getType())) {
                if (schemaBean.getSchemaType().equals("enum")) {
                    EnumSchemaBean property = SchemaMapper.toEnumSchema(schemaBean.getProperty());
                    // Copying the range keeps the set's iteration order, so indexOfValue and the
                    // translated labels line up with these options.
                    List<Object> options = new ArrayList<Object>(property.getRange());
                    view.showBottomDialog(
                            title,
                            schemaBean,
                            indexOfValue(property.getRange(), device.getDps().get(schemaBean.getId()) == null ? null : device.getDps().get(schemaBean.getId()).toString()),
                            options,
                            translateOptions(schemaBean, options)
                    );

                } else if (schemaBean.getSchemaType().equals("value")) {
                    showDialog(title, device, schemaBean);
                }
            }
        }
    }

    /**
     * Each label key is dp_<code>_<lowercased option>; for code "mode" and option "Auto" the key
     * is "dp_mode_auto", and "Auto" itself is the fallback.
     */
    private List<Object> translateOptions(SchemaBean schemaBean, List<Object> options) {
        List<Object> translated = new ArrayList<>();
        for (Object op : options) {
            translated.add(I18nTextResolver.resolveDpText(view.getContext(), i18nMap, schemaBean.getCode(), op.toString().toLowerCase(), op.toString()));
        }
        return translated;
    }

    /**
     * Returns the position of val in iteration order, or 0 when val is absent or null, so the
     * first option is preselected.
     */
    private int indexOfValue(Set<String> options, String val) {
        int i = 0;
        for (String op : options) {
            if (op.equals(val)) {
                return i;
            }
            i++;
        }
        return 0;
    }

    /**
     * A null or non-numeric value throws into the catch and gives 0; for "5" in [0, 5, 10] the
     * result is 1.
     */
    private int indexOfNumber(List<Integer> options, Object val) {
        try {
            for (int j = 0; j < options.size(); j++) {
                if (Integer.parseInt(val.toString()) == options.get(j)) {
                    return j;
                }
            }
        } catch (Exception e) {
        }

        return 0;
    }

    public void showDialog(String title, DeviceBean device, SchemaBean schemaBean) {
        view.showValueDialog(title, device, schemaBean);
    }

    /**
     * Sends one dp as a JSON object; id "1" with value true is sent as {"1":true}.
     */
    public void publishDp(String id, Object value) {
        if (id == null || value == null) {
            L.i(TAG, "invalid dp");
            if (L.getLogStatus()) {
                view.showToast(R.string.tuya_default_panel_invalid_dp);
            }
            return;
        }

        Map<String, Object> dps = new HashMap<>();
        dps.put(id, value);
        String dpsStr = JSON.toJSONString(dps);
        tuyaDevice.publishDps(dpsStr, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                L.e(TAG, "publishDps onError dps:" + dpsStr + ", code:" + code + ", error:" + error);
                view.showToast(R.string.tuya_default_panel_control_failed);
            }

            @Override
            public void onSuccess() {
                // onDpUpdate does nothing, so this local write is what makes the new value appear
                // in the rebuilt list.
                device.getDps().put(id, value);
                showSchemaList();
            }
        });


    }

    private void bindDevice(ITuyaDevicePlugin devicePlugin, String devId) {
        // The device instance is kept so publishDp and release can use it.
        tuyaDevice = devicePlugin.newDeviceInstance(devId);
        tuyaDevice.registerDevListener(new IDevListener() {
            @Override
            public void onDpUpdate(String devId, String dpStr) {

            }

            @Override
            public void onRemoved(String devId) {

            }

            @Override
            public void onStatusChanged(String devId, boolean online) {

                // Going online hides all views; going offline shows the translated message only
                // when a table has loaded and holds devOffline for the current language.
                if (online) {
                    view.hideAllViews();
                } else {
                    if (DefaultPanelPresenter.this.i18nMap != null) {
                        Map<String, Object> langMap = i18nMap.get(TuyaUtil.getLang(view.getContext()));
                        if (langMap != null && langMap.get(DEV_OFFLINE_KEY) != null) {
                            String offlineMsg = langMap.get(DEV_OFFLINE_KEY).toString();
                            view.showOfflineMessage(offlineMsg);
                        }
                    }
                }
            }

            @Override
            public void onNetworkStatusChanged(String devId, boolean status) {
            }

            @Override
            public void onDevInfoUpdate(String devId) {

            }
        });

    }

    /**
     * Reads the whole file for the given product and timestamp into a buffer sized to the file's
     * length. A missing or unreadable file yields an empty map, and so does text that fails to
     * parse as JSON.
     */
    private Map<String, Map<String, Object>> readI18nFile(TimedValue timedValueId) {
        File i18nFile = new File(I18nPaths.getI18nFilePath(timedValueId.getValue(), timedValueId.getTimestamp()));
        byte[] text = new byte[(int) i18nFile.length()];
        FileInputStream is = null;
        try {
            try {
                is = new FileInputStream(i18nFile);
                is.read(text);
            } catch (IOException e) {
                return Collections.emptyMap();
            }

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        String str = new String(text, Charset.defaultCharset());
        try {
            return JSONObject.parseObject(str, Map.class);
        } catch (Exception e) {
            return Collections.emptyMap();
        }
    }

}
