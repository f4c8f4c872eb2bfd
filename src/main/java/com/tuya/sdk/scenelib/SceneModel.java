/*
 * Wraps a scene request object, mApi, and turns each of its asynchronous ResultListener replies
 * into ITuyaResultCallback or IResultCallback calls. On failure the reply's error code and message
 * are passed on. Several list and detail fetches also copy their results into the SceneCache
 * singleton and store JSON under three preference keys, so a later failed request can answer from
 * stored data instead. Creating, updating, removing and switching a scene also registers or
 * removes geofences, using the scene held in SceneCache and a plugin looked up through
 * PluginManager. Static builders turn raw response beans into TaskListBean and ConditionListBean
 * lists, and device or group ids from the server are resolved to local beans through the device
 * plugin. onDestroy sets mApi to null, so no request method may be called after it.
 */
package com.tuya.sdk.scenelib;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.tuya.sdk.core.PluginManager;
import com.tuya.sdk.scene.bean.LocalSceneResBean;
import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.base.utils.PreferencesUtil;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.bean.scene.ActRespBean;
import com.tuya.smart.home.sdk.bean.scene.ActionBean;
import com.tuya.smart.home.sdk.bean.scene.ConditionActionBean;
import com.tuya.smart.home.sdk.bean.scene.ConditionAllBean;
import com.tuya.smart.home.sdk.bean.scene.ConditionExtraInfoBean;
import com.tuya.smart.home.sdk.bean.scene.ConditionRespBean;
import com.tuya.smart.home.sdk.bean.scene.FunctionListBean;
import com.tuya.smart.home.sdk.bean.scene.LocalSceneBean;
import com.tuya.smart.home.sdk.bean.scene.PlaceFacadeBean;
import com.tuya.smart.home.sdk.bean.scene.SceneAppearance;
import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.tuya.smart.home.sdk.bean.scene.SceneCondition;
import com.tuya.smart.home.sdk.bean.scene.SceneLogDetailBean;
import com.tuya.smart.home.sdk.bean.scene.SceneLogResBean;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;
import com.tuya.smart.home.sdk.bean.scene.SceneTaskGroupDevice;
import com.tuya.smart.home.sdk.bean.scene.condition.ConditionListBean;
import com.tuya.smart.home.sdk.bean.scene.condition.GeoType;
import com.tuya.smart.home.sdk.bean.scene.dev.TaskListBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.interior.api.ITuyaGeoFenceOperatePlugin;
import com.tuya.smart.interior.api.ITuyaGeoFencePlugin;
import com.tuya.smart.sdk.TuyaBaseSdk;
import com.tuya.smart.sdk.api.IDevSceneListUpdateListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.OnTuyaGeoFenceStatusListener;
import com.tuya.smart.sdk.api.OnTuyaGeoFencesListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.sdk.bean.LocationInfo;
import com.tuya.smart.sdk.bean.TuyaGeoFence;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SceneModel extends BaseModel {

    /**
     * Preference keys for persisted scene JSON. SCENE_DATA_KEY holds the list written by
     * getScenesLegacy. SCENE_SIMPLE_DATA_KEY holds the list written by getScenesWithCache.
     * SCENE_DICTIONARY_DATA_KEY holds the detail map written by getSceneDetail, which
     * getScenesWithCache looks up by scene id.
     */
    public static final String SCENE_DATA_KEY = "scene_data";
    public static final String SCENE_SIMPLE_DATA_KEY = "scene_simple_data";
    public static final String SCENE_DICTIONARY_DATA_KEY = "scene_dictionary_data";

    public SceneModel() {
        // The model is built on the SDK-wide application context, so callers do not pass a context
        // of their own.
        super(TuyaSmartSdk.getApplication());
    }

    /**
     * Static alias of buildActionTasks that returns a raw ArrayList of TaskListBean items; a null
     * input gives an empty list, not null.
     */
    public static ArrayList toActionList(ArrayList<ActRespBean> actRespBeans) {
        return buildActionTasks(actRespBeans);
    }

    /**
     * Alias of buildConditionTasks, used by getConditionTasks; each TaskListBean in the result
     * carries the entity type copied from its condition.
     */
    public static ArrayList toConditionTaskList(ArrayList<ConditionRespBean> conditionRespBeans) {
        return buildConditionTasks(conditionRespBeans);
    }

    /**
     * Alias of buildConditionBeans, used by getConditionList and getConditionsWithUnit; a null
     * input list comes back as an empty list.
     */
    public static ArrayList toConditionBeanList(ArrayList<ConditionRespBean> conditionRespBeans) {
        return buildConditionBeans(conditionRespBeans);
    }


    /**
     * getTaskGroupDevices
     *
     * @param homeId
     * @param callback
     */
    public void getTaskGroupDevices(long homeId, final ITuyaResultCallback<SceneTaskGroupDevice> callback) {
        // The server replies with a JSON object holding "deviceIds", "groupIds" and "exts". The
        // ids are resolved into local DeviceBean and GroupBean objects through the device plugin's
        // data instance, and the result is delivered as a single SceneTaskGroupDevice.
        mApi.getTaskGroupDevices(homeId, new Business.ResultListener<JSONObject>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, JSONObject jsonObject, String error) {
                if (callback != null) {
                    callback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, JSONObject result, String error) {
                List<DeviceBean> deviceBeanList = new ArrayList<>();
                List<GroupBean> groupBeanList = new ArrayList<>();
                // Created before any checks, so a successful reply hands the caller a non-null
                // SceneTaskGroupDevice even when the result or the plugin is missing; in those
                // cases its lists and exts are never set.
                SceneTaskGroupDevice sceneTaskGroupDevice = new SceneTaskGroupDevice();
                ITuyaDevicePlugin mTuyaDevicePlugin = PluginManager.service(ITuyaDevicePlugin.class);
                if (result != null) {
                    JSONArray deviceIds = result.getJSONArray("deviceIds");
                    JSONArray groupIds = result.getJSONArray("groupIds");
                    // exts is read as a raw Map and passed on as received; it is null when the key
                    // is absent.
                    Map exts = (Map) result.get("exts");
                    // Without the device plugin no ids can be resolved, so none of the three
                    // setters below run.
                    if (mTuyaDevicePlugin != null) {
                        if (deviceIds != null) {
                            for (Object id : deviceIds) {
                                // Ids that the local device cache does not know are dropped
                                // without notice. For example, deviceIds ["d1","d2"] with only d1
                                // cached gives a one-element device list.
                                DeviceBean deviceBean = mTuyaDevicePlugin.getDataInstance().getDeviceBean((String) id);
                                if (deviceBean != null) {
                                    deviceBeanList.add(deviceBean);
                                }
                            }
                        }
                        if (groupIds != null) {
                            for (Object id : groupIds) {
                                // Each group id is cast straight to Integer, so this line relies
                                // on the JSON parser giving Integer for these numbers; any other
                                // numeric type makes the cast throw.
                                GroupBean groupBean = mTuyaDevicePlugin.getDataInstance().getGroupBean(((Integer) id).intValue());
                                if (groupBean != null) {
                                    groupBeanList.add(groupBean);
                                }
                            }
                        }
                        sceneTaskGroupDevice.setDevices(deviceBeanList);
                        sceneTaskGroupDevice.setGoups(groupBeanList);
                        sceneTaskGroupDevice.setExts(exts);
                    }

                }
                // Success is reported whether or not any ids resolved, so an empty object means
                // either an empty reply or that no device plugin was found.
                if (callback != null) {
                    callback.onSuccess(sceneTaskGroupDevice);
                }
            }
        });

    }

    /**
     * getSceneBeans
     *
     * @param homeID
     * @param callback
     */
    public void getSceneBeans(long homeID, final ITuyaResultCallback<List<SceneBean>> callback) {
        // Passes the server's scene list through unchanged; unlike the cached variants, nothing is
        // written to SceneCache or preferences.
        mApi.getSceneBeans(homeID, new Business.ResultListener<ArrayList<SceneBean>>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ArrayList<SceneBean> sceneBeans, String s) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<SceneBean> sceneBeans, String s) {
                if (callback != null) {
                    callback.onSuccess(sceneBeans);
                }
            }
        });
    }

    @Deprecated
    public void getScenesLegacy(long homeId, ITuyaResultCallback<List<SceneBean>> resultCallback) {
        // Fetches the full scene list. A successful reply is cached and saved under
        // SCENE_DATA_KEY, and a failed request answers from that saved JSON if any exists.
        mApi.getSceneListLegacy(homeId, new Business.ResultListener<ArrayList<SceneBean>>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ArrayList<SceneBean> sceneBeans, String s) {
                if (resultCallback != null) {
                    // The fallback only runs when a callback exists. Saved scenes are put back
                    // into SceneCache before the callback fires, so later getScene lookups in
                    // removeScene, updateScene and switchScene can find them.
                    String localStorage = PreferencesUtil.getString(SCENE_DATA_KEY);
                    if (!TextUtils.isEmpty(localStorage)) {
                        try {
                            List<SceneBean> beans = JSONArray.parseArray(localStorage, SceneBean.class);
                            if (beans != null) {
                                for (SceneBean sceneBean : beans) {
                                    SceneCache.getInstance().putScene(sceneBean);
                                }
                            }
                            SceneCache.getInstance().setSceneList(beans);
                            // Saved data is reported through onSuccess, so the caller cannot tell
                            // a stored list from a fresh one.
                            resultCallback.onSuccess(beans);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // If the saved JSON cannot be parsed, the caller gets the original
                            // server error instead of the parse exception.
                            resultCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                        }

                    } else {
                        resultCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                    }
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<SceneBean> sceneBeans, String s) {
                if (resultCallback != null) {
                    // The caller is answered before any caching. All cache, geofence and save work
                    // sits inside the callback null check, so a call with a null callback caches
                    // nothing; an exception here is only printed.
                    resultCallback.onSuccess(sceneBeans);
                    try {
                        if (sceneBeans != null) {
                            ITuyaGeoFencePlugin tuyaGeoFencePlugin = PluginManager.service(ITuyaGeoFencePlugin.class);
                            // Remote geofences are fetched and registered in bulk only when
                            // isForeignAccount() is true; a null plugin is handled inside
                            // batchRegisterGeoFence.
                            if (TuyaBaseSdk.isForeignAccount()) {
                                batchRegisterGeoFence(tuyaGeoFencePlugin);
                            }
                            for (SceneBean sceneBean : sceneBeans) {
                                SceneCache.getInstance().putScene(sceneBean);
                            }
                            // Each scene is stored by id first, and then the whole list is set, so
                            // single-scene and list lookups both see the new data.
                            SceneCache.getInstance().setSceneList(sceneBeans);
                            // The saved JSON is what the failure branch above reads back.
                            PreferencesUtil.set(SCENE_DATA_KEY, JSONArray.toJSONString(sceneBeans));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * getScenesWithCache
     *
     * @param homeId
     * @param resultCallback
     */
    public void getScenesWithCache(long homeId, ITuyaResultCallback<List<SceneBean>> resultCallback) {
        // Fetches the simple scene list. On success, each scene's cache entry is filled from the
        // stored detail dictionary when the dictionary has that scene, and the simple list is
        // saved under SCENE_SIMPLE_DATA_KEY. On failure, the saved simple list and the dictionary
        // are loaded back into the cache.
        mApi.getSimpleSceneList(homeId, new Business.ResultListener<ArrayList<SceneBean>>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ArrayList<SceneBean> sceneBeans, String s) {
                if (resultCallback != null) {
                    // In the offline fallback each stored simple bean fills both the simple and
                    // the full per-id maps, because no fresher detail is at hand for them.
                    String localStorage = PreferencesUtil.getString(SCENE_SIMPLE_DATA_KEY);
                    if (!TextUtils.isEmpty(localStorage)) {
                        try {
                            List<SceneBean> beans = JSONArray.parseArray(localStorage, SceneBean.class);
                            if (beans != null) {
                                for (SceneBean sceneBean : beans) {
                                    SceneCache.getInstance().putSimpleScene(sceneBean);
                                    SceneCache.getInstance().putScene(sceneBean);
                                }
                            }

                            // Saved per-scene details are merged into the cache's detail map, so
                            // earlier getSceneDetail results are there again after a failed list
                            // request.
                            Map<String, SceneBean> dictionary = readSceneDictionary();
                            if (dictionary != null) {
                                SceneCache.getInstance().getSceneDetailMap().putAll(dictionary);
                            }

                            // Both list setters get the same stored list, just as on the success
                            // path.
                            SceneCache.getInstance().setSimpleSceneList(beans);
                            SceneCache.getInstance().setSceneList(beans);
                            resultCallback.onSuccess(beans);
                        } catch (Exception e) {
                            e.printStackTrace();
                            resultCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                        }

                    } else {
                        resultCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                    }
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<SceneBean> sceneBeans, String s) {
                if (resultCallback != null) {
                    // As in getScenesLegacy, the callback fires first and all caching below
                    // depends on the callback being non-null; an exception from the caching is
                    // printed and not reported.
                    resultCallback.onSuccess(sceneBeans);
                    try {
                        if (sceneBeans != null) {
                            ITuyaGeoFencePlugin tuyaGeoFencePlugin = PluginManager.service(ITuyaGeoFencePlugin.class);
                            if (TuyaBaseSdk.isForeignAccount()) {
                                batchRegisterGeoFence(tuyaGeoFencePlugin);
                            }

                            // The dictionary is read and parsed once, before the loop, not for
                            // each scene.
                            Map<String, SceneBean> dictionary = readSceneDictionary();

                            for (SceneBean sceneBean : sceneBeans) {
                                // A stored detail takes the place of the simple bean in the per-id
                                // maps. For example, if the server returns scenes a and b and the
                                // dictionary holds only a, the per-id entries become the stored
                                // detail of a and the simple bean of b.
                                if (dictionary != null && dictionary.get(sceneBean.getId()) != null) {
                                    SceneCache.getInstance().putSimpleScene(dictionary.get(sceneBean.getId()));
                                    SceneCache.getInstance().putScene(dictionary.get(sceneBean.getId()));
                                } else {
                                    SceneCache.getInstance().putSimpleScene(sceneBean);
                                    SceneCache.getInstance().putScene(sceneBean);
                                }
                            }

                            // The whole dictionary, including scenes absent from this reply, is
                            // merged into the detail map after the per-id updates.
                            if (dictionary != null) {
                                SceneCache.getInstance().getSceneDetailMap().putAll(dictionary);
                            }

                            // The list setters get the server's simple beans, not the dictionary
                            // entries, so list contents can differ from the per-id detail entries.
                            SceneCache.getInstance().setSimpleSceneList(sceneBeans);
                            SceneCache.getInstance().setSceneList(sceneBeans);
                            // Only the server list is saved here; the dictionary keeps its own key
                            // and is written by getSceneDetail.
                            PreferencesUtil.set(SCENE_SIMPLE_DATA_KEY, JSONArray.toJSONString(sceneBeans));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


    }


    /**
     * Wraps each ActRespBean in an ActionBean and then a TaskListBean, keeping input order; a null
     * list gives an empty result.
     */
    public static ArrayList<TaskListBean> buildActionTasks(ArrayList<ActRespBean> list) {
        ArrayList<TaskListBean> taskList = new ArrayList<>();
        if (list != null) {
            for (ActRespBean actRespBean : list) {
                ActionBean actionBean = new ActionBean(actRespBean);
                taskList.add(new TaskListBean(actionBean));
            }
        }
        return taskList;
    }

    /**
     * Builds one TaskListBean per ConditionRespBean, going through ConditionActionBean, in input
     * order; a null list gives an empty result.
     */
    public static ArrayList<TaskListBean> buildConditionTasks(ArrayList<ConditionRespBean> list) {
        ArrayList<TaskListBean> taskList = new ArrayList<>();
        if (list != null) {
            for (ConditionRespBean conditionRespBean : list) {
                ConditionActionBean conditionActionBean = new ConditionActionBean(conditionRespBean);
                TaskListBean taskListBean = new TaskListBean(conditionActionBean);
                // The entity type is set on the task explicitly from the intermediate bean after
                // construction.
                taskListBean.setEntityType(conditionActionBean.getEntityType());
                taskList.add(taskListBean);
            }
        }
        return taskList;
    }

    /**
     * Builds one ConditionListBean per ConditionRespBean, going through ConditionActionBean, in
     * input order; a null list gives an empty result.
     */
    public static ArrayList<ConditionListBean> buildConditionBeans(ArrayList<ConditionRespBean> list) {
        ArrayList<ConditionListBean> conditionLists = new ArrayList<>();
        if (list != null) {
            for (ConditionRespBean conditionRespBean : list) {
                ConditionActionBean conditionActionBean = new ConditionActionBean(conditionRespBean);
                ConditionListBean conditionListBean = new ConditionListBean(conditionActionBean);
                // Operators, id, new icon, entity name and entity type are set explicitly from the
                // intermediate bean after construction.
                conditionListBean.setOperators(conditionActionBean.getOperators());
                conditionListBean.setId(conditionActionBean.getId());
                conditionListBean.setNewIcon(conditionActionBean.getNewIcon());
                conditionListBean.setEntityName(conditionActionBean.getEntityName());
                conditionListBean.setEntityType(conditionActionBean.getEntityType());
                conditionLists.add(conditionListBean);
            }
        }
        return conditionLists;
    }

    /**
     * getActionTasks
     *
     * @param homeId
     * @param callback
     */
    public void getActionTasks(String homeId, final ITuyaResultCallback<List<TaskListBean>> callback) {
        // The home id is taken as a String here; the reply's ActRespBean list is converted into
        // TaskListBean items before delivery.
        mApi.getActionTasks(homeId, new Business.ResultListener<ArrayList<ActRespBean>>() {


            @Override
            public void onFailure(BusinessResponse bizResponse, ArrayList<ActRespBean> actRespBeans, String s) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<ActRespBean> actRespBeans, String s) {
                if (callback != null) {
                    callback.onSuccess(toActionList(actRespBeans));
                }
            }

        });

    }

    /**
     * getTasksByCode
     *
     * @param code
     * @param callback
     */
    public void getTasksByCode(String code, final ITuyaResultCallback<List<TaskListBean>> callback) {
        // Looks up action tasks by code and converts them the same way as getActionTasks.
        mApi.getTasksByCode(code, new Business.ResultListener<ArrayList<ActRespBean>>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ArrayList<ActRespBean> actRespBeans, String error) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<ActRespBean> actRespBeans, String error) {
                if (callback != null) {
                    callback.onSuccess(toActionList(actRespBeans));
                }
            }
        });
    }

    /**
     * getConditionTasks
     *
     * @param code
     * @param callback
     */
    public void getConditionTasks(String code, final ITuyaResultCallback<List<TaskListBean>> callback) {
        // Converts the condition replies into TaskListBean items through toConditionTaskList
        // before delivery.
        mApi.getConditionTasks(code, new Business.ResultListener<ArrayList<ConditionRespBean>>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ArrayList<ConditionRespBean> conditionRespBeans, String error) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<ConditionRespBean> conditionRespBeans, String error) {
                if (callback != null) {
                    callback.onSuccess(toConditionTaskList(conditionRespBeans));
                }
            }
        });
    }

    /**
     * getSceneList
     *
     * @param homeId
     * @param callback
     */

    public void getSceneList(long homeId, ITuyaResultCallback<List<SceneBean>> callback) {
        // Plain pass-through of the home's scene list; nothing is cached or saved.
        mApi.getSceneList(homeId, new Business.ResultListener<ArrayList<SceneBean>>() {
            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<SceneBean> sceneBeans, String error) {
                if (callback != null) {
                    callback.onSuccess(sceneBeans);
                }
            }

            @Override
            public void onFailure(BusinessResponse businessResponse, ArrayList<SceneBean> result, String error) {
                if (callback != null) {
                    callback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }
        });
    }

    /**
     * getSceneListByCode
     *
     * @param code
     * @param callback
     */
    public void getSceneListByCode(String code, ITuyaResultCallback<List<SceneBean>> callback) {
        // Plain pass-through of the scene list for the given code; nothing is cached or saved.
        mApi.getSceneListByCode(code, new Business.ResultListener<ArrayList<SceneBean>>() {
            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<SceneBean> sceneBeans, String error) {
                if (callback != null) {
                    callback.onSuccess(sceneBeans);
                }
            }

            @Override
            public void onFailure(BusinessResponse businessResponse, ArrayList<SceneBean> result, String error) {
                if (callback != null) {
                    callback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }
        });
    }

    /**
     * getLocalScenes
     *
     * @param deviceId
     * @param callback
     */
    public void getLocalScenes(String deviceId, final ITuyaResultCallback<List<LocalSceneBean>> callback) {
        // Fetches the device's local scenes as LocalSceneResBean items and hands them to the
        // caller in converted form.
        mApi.getLocalScenes(deviceId, new Business.ResultListener<ArrayList<LocalSceneResBean>>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ArrayList<LocalSceneResBean> localSceneResBeans, String s) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<LocalSceneResBean> localSceneResBeans, String s) {
                if (callback != null) {
                    // The conversion runs only when a callback exists, because it sits inside the
                    // null check.
                    callback.onSuccess(LocalSceneConverter.toLocalSceneBeans(localSceneResBeans));
                }
            }
        });
    }

    /**
     * removeScene
     *
     * @param sceneId
     * @param resultCallback
     */
    public void removeScene(String sceneId, final IResultCallback resultCallback) {
        // Deletes a scene on the server; on success its geofences and its SceneCache entry are
        // removed too.
        mApi.removeScene(sceneId, new Business.ResultListener<Boolean>() {


            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean aBoolean, String s) {
                if (resultCallback != null) {
                    resultCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean aBoolean, String s) {
                // The cached scene is read before the cache entry is removed, because
                // removeSceneGeoFences needs its conditions to know which fences to drop. If the
                // scene was never cached, the lookup yields null and no fences are removed.
                SceneBean sceneBean = SceneCache.getInstance().getScene(sceneId);
                removeSceneGeoFences(sceneBean);
                SceneCache.getInstance().removeScene(sceneId);
                if (resultCallback != null) {
                    resultCallback.onSuccess();
                }
            }
        });
    }

    /**
     * updateSceneStatus
     *
     * @param homeId
     * @param sceneId
     * @param callback
     */
    public void updateSceneStatus(long homeId, String sceneId, final ITuyaResultCallback<Boolean> callback) {
        // Passes the home and scene ids to the server and forwards its Boolean reply unchanged.
        mApi.updateSceneStatus(homeId, sceneId, new Business.ResultListener<Boolean>() {


            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean aBoolean, String s) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean aBoolean, String s) {
                if (callback != null) {
                    callback.onSuccess(aBoolean);
                }
            }
        });
    }

    /**
     * Keeps only scenes whose code is null or empty. For each kept scene, its actions are reduced
     * to tasks whose entity id resolves to a local device. The input beans are changed in place
     * and also returned in a new list.
     */
    private ArrayList<SceneBean> filterSceneActions(ArrayList<SceneBean> scenes) {
        ArrayList<SceneBean> beans = new ArrayList<>();

        for (SceneBean sceneBean : scenes) {
            // Any scene that carries a non-empty code is left out of the result entirely.
            if (sceneBean.getCode() == null || TextUtils.isEmpty(sceneBean.getCode())) {
                List<SceneTask> sceneTasks = sceneBean.getActions();
                if (sceneTasks != null) {
                    List<SceneTask> actions = new ArrayList<>();
                    for (SceneTask sceneTask : sceneTasks) {
                        // The device plugin is looked up once per task. If it is absent, no task
                        // passes, and each kept scene ends up with an empty action list.
                        ITuyaDevicePlugin mTuyaDevicePlugin = PluginManager.service(ITuyaDevicePlugin.class);
                        if (mTuyaDevicePlugin != null) {
                            DeviceBean deviceBean = mTuyaDevicePlugin.getDataInstance().getDeviceBean(sceneTask.getEntityId());
                            if (deviceBean != null) {
                                // Each matched device's online flag and icon URL are copied onto
                                // its task before the task is kept.
                                sceneTask.setDevOnline(deviceBean.getIsOnline());
                                sceneTask.setDevIcon(deviceBean.getIconUrl());
                                actions.add(sceneTask);
                            }
                        }
                    }
                    // The filtered list replaces the scene's original actions; a scene whose
                    // actions were null keeps null.
                    sceneBean.setActions(actions);
                }
                beans.add(sceneBean);
            }
        }
        return beans;
    }

    /**
     * deleteScene
     *
     * @param sceneId
     * @param resultCallback
     */
    public void deleteScene(String sceneId, final IResultCallback resultCallback) {
        // Deletes on the server only; unlike removeScene, it leaves SceneCache and any registered
        // geofences as they are.
        mApi.deleteScene(sceneId, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (resultCallback != null) {
                    resultCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (resultCallback != null) {
                    resultCallback.onSuccess();
                }
            }
        });
    }


    /**
     * getPlaceList
     *
     * @param tid
     * @param resultCallback
     */
    public void getPlaceList(String tid, final ITuyaResultCallback<List<PlaceFacadeBean>> resultCallback) {
        // Forwards tid unchanged and passes the reply's place list through.
        mApi.getPlaceList(tid, new Business.ResultListener<ArrayList<PlaceFacadeBean>>() {

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<PlaceFacadeBean> placeFacadeBeans, String error) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(placeFacadeBeans);
                }
            }

            @Override
            public void onFailure(BusinessResponse businessResponse, ArrayList<PlaceFacadeBean> result, String error) {
                if (resultCallback != null) {
                    resultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }
        });
    }


    /**
     * getFunctionList
     *
     * @param number
     * @param resultCallback
     */
    public void getFunctionList(String number, final ITuyaResultCallback<List<FunctionListBean>> resultCallback) {
        // Forwards number unchanged and passes the reply's function list through.
        mApi.getFunctionList(number, new Business.ResultListener<ArrayList<FunctionListBean>>() {

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<FunctionListBean> functionListBeans, String error) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(functionListBeans);
                }
            }

            @Override
            public void onFailure(BusinessResponse businessResponse, ArrayList<FunctionListBean> result, String error) {
                if (resultCallback != null) {
                    resultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }
        });

    }

    /**
     * getFunctionListByCode
     *
     * @param appRuleId
     * @param resultCallback
     */
    public void getFunctionListByCode(String appRuleId, final ITuyaResultCallback<List<FunctionListBean>> resultCallback) {
        // Like getFunctionList, but keyed by appRuleId.
        mApi.getFunctionListByCode(appRuleId, new Business.ResultListener<ArrayList<FunctionListBean>>() {

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<FunctionListBean> functionListBeans, String error) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(functionListBeans);
                }
            }

            @Override
            public void onFailure(BusinessResponse businessResponse, ArrayList<FunctionListBean> result, String error) {
                if (resultCallback != null) {
                    resultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }
        });
    }

    /**
     * getScenesAll
     *
     * @param homeId
     * @param listener
     */
    public void getScenesAll(long homeId, final ITuyaResultCallback<ArrayList<SceneBean>> listener) {
        // Passes the server's scene list through as an ArrayList; nothing is cached.
        mApi.getScenesAll(homeId, new Business.ResultListener<ArrayList<SceneBean>>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ArrayList<SceneBean> sceneBeans, String error) {
                if (listener != null) {
                    listener.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<SceneBean> sceneBeans, String error) {
                if (listener != null) {
                    listener.onSuccess(sceneBeans);
                }
            }
        });
    }

    /**
     * getSceneDetail
     *
     * @param homeId
     * @param sceneId
     * @param callback
     */
    public void getSceneDetail(long homeId, final String sceneId, final ITuyaResultCallback<SceneBean> callback) {
        // Fetches one scene's detail. A successful reply is marked as cached, stored in three
        // SceneCache maps and saved as the detail dictionary. A failed request answers from the
        // cached detail only if that detail is marked cached.
        mApi.getSceneDetail(homeId, sceneId, new Business.ResultListener<SceneBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, SceneBean sceneBean, String s) {
                if (callback != null) {
                    try {
                        // The isCached flag is set only by the success branch below, so only a
                        // detail that once came from the server is served offline.
                        SceneBean scene = SceneCache.getInstance().getSceneDetail(sceneId);
                        if (scene != null && scene.isCached()) {
                            callback.onSuccess(scene);
                        } else {
                            callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                        }
                    } catch (Exception e) {
                        // Any exception from the cache lookup is turned into the server's error,
                        // so the caller never sees the exception itself.
                        callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                    }

                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, SceneBean sceneBean, String s) {
                // A null reply skips all caching, and the callback then receives null.
                if (sceneBean != null) {
                    sceneBean.setCached(true);
                    SceneCache.getInstance().putSimpleScene(sceneBean);
                    SceneCache.getInstance().putSceneDetail(sceneBean);
                    SceneCache.getInstance().putScene(sceneBean);
                    // The whole detail map is saved, not just this scene. Each successful fetch
                    // therefore rewrites the stored dictionary with every detail cached so far,
                    // and getScenesWithCache reads that dictionary later.
                    PreferencesUtil.set(SCENE_DICTIONARY_DATA_KEY, JSON.toJSONString(SceneCache.getInstance().getSceneDetailMap()));
                }
                if (callback != null) {
                    // The callback fires after caching, so a caller that reads SceneCache inside
                    // it already finds this scene.
                    callback.onSuccess(sceneBean);
                }
            }
        });
    }

    /**
     * getPlaceDetail
     *
     * @param placeId
     * @param lang
     * @param callback
     */
    public void getPlaceDetail(String placeId, String lang, final ITuyaResultCallback<PlaceFacadeBean> callback) {
        // Forwards the place id and lang unchanged and passes the PlaceFacadeBean reply through.
        mApi.getPlaceDetail(placeId, lang, new Business.ResultListener<PlaceFacadeBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, PlaceFacadeBean placeFacadeBean, String s) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, PlaceFacadeBean placeFacadeBean, String s) {
                if (callback != null) {
                    callback.onSuccess(placeFacadeBean);
                }
            }
        });
    }

    /**
     * getPlace
     *
     * @param homeId
     * @param resultCallback
     */
    public void getPlace(long homeId, final ITuyaResultCallback<PlaceFacadeBean> resultCallback) {
        // Passes the home's PlaceFacadeBean reply through unchanged.
        mApi.getPlace(homeId, new Business.ResultListener<PlaceFacadeBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, PlaceFacadeBean placeFacadeBean, String error) {
                if (resultCallback != null) {
                    resultCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, PlaceFacadeBean placeFacadeBean, String error) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(placeFacadeBean);
                }
            }
        });
    }


    /**
     * getSceneAppearance
     *
     * @param resultCallback
     */
    public void getSceneAppearance(ITuyaResultCallback<SceneAppearance> resultCallback) {
        // Takes no arguments; the SceneAppearance reply is passed through unchanged.
        mApi.getSceneAppearance(new Business.ResultListener<SceneAppearance>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, SceneAppearance sceneAppearance, String s) {
                if (resultCallback != null) {
                    resultCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, SceneAppearance sceneAppearance, String s) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(sceneAppearance);
                }
            }
        });
    }

    public void deleteSceneById(long sceneId, IResultCallback resultCallback) {
        // Deletes by numeric scene id; like deleteScene, it touches neither the cache nor
        // geofences.
        mApi.deleteSceneById(sceneId, new Business.ResultListener<Boolean>() {

            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean aBoolean, String s) {
                if (resultCallback != null) {
                    resultCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean aBoolean, String s) {
                if (resultCallback != null) {
                    resultCallback.onSuccess();
                }
            }
        });
    }

    /**
     * getSceneLogs
     *
     * @param homeId
     * @param beginTime
     * @param endTime
     * @param bizType
     * @param bizId
     * @param timestamp
     * @param callback
     */
    public void getSceneLogs(long homeId, long beginTime, long endTime, int bizType, String bizId, long timestamp, final ITuyaResultCallback<SceneLogResBean> callback) {
        // All range, type and timestamp arguments go to the server as given; the SceneLogResBean
        // reply is passed through.
        mApi.getSceneLogs(homeId, beginTime, endTime, bizType, bizId, timestamp, new Business.ResultListener<SceneLogResBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, SceneLogResBean sceneLogResBean, String s) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, SceneLogResBean sceneLogResBean, String s) {
                if (callback != null) {
                    callback.onSuccess(sceneLogResBean);
                }
            }
        });
    }

    /**
     * getSceneLogsByKey
     *
     * @param homeId
     * @param bizKey
     * @param beginTime
     * @param endTime
     * @param bizType
     * @param bizId
     * @param timestamp
     * @param callback
     */
    public void getSceneLogsByKey(long homeId, String bizKey, long beginTime, long endTime, int bizType, String bizId, long timestamp, final ITuyaResultCallback<SceneLogResBean> callback) {

        // Same as getSceneLogs with an extra bizKey argument, forwarded unchanged.
        mApi.getSceneLogsByKey(homeId, bizKey, beginTime, endTime, bizType, bizId, timestamp, new Business.ResultListener<SceneLogResBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, SceneLogResBean sceneLogResBean, String s) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, SceneLogResBean sceneLogResBean, String s) {
                if (callback != null) {
                    callback.onSuccess(sceneLogResBean);
                }
            }
        });
    }

    /**
     * getSceneLogDetails
     *
     * @param bizId
     * @param bizKey
     * @param beginTime
     * @param endTime
     * @param timestamp
     * @param callback
     */
    public void getSceneLogDetails(long bizId, String bizKey, long beginTime, long endTime, long timestamp, final ITuyaResultCallback<ArrayList<SceneLogDetailBean>> callback) {
        // Passes the log-detail list through as an ArrayList; the time arguments are forwarded as
        // given.
        mApi.getSceneLogDetails(bizId, bizKey, beginTime, endTime, timestamp, new Business.ResultListener<ArrayList<SceneLogDetailBean>>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ArrayList<SceneLogDetailBean> sceneLogDetailBeans, String s) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<SceneLogDetailBean> sceneLogDetailBeans, String s) {
                if (callback != null) {
                    callback.onSuccess(sceneLogDetailBeans);
                }
            }
        });
    }


    /**
     * saveScene
     *
     * @param homeId
     * @param sceneId
     * @param name
     * @param sceneBean
     * @param resultCallback
     */
    public void saveScene(long homeId, long sceneId, String name, SceneBean sceneBean, final IResultCallback resultCallback) {
        // The server's Boolean reply is dropped, and success is reported with no value.
        mApi.saveScene(homeId, sceneId, name, sceneBean, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean aBoolean, String s) {
                if (resultCallback != null) {
                    resultCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean aBoolean, String s) {
                if (resultCallback != null) {
                    resultCallback.onSuccess();
                }
            }
        });
    }

    /**
     * createScene
     *
     * @param homeId
     * @param sceneBean
     * @param resultCallback
     */
    public void createScene(long homeId, SceneBean sceneBean, final ITuyaResultCallback<SceneBean> resultCallback) {
        // Creates the scene and, on success, registers geofences for the bean the server returned.
        mApi.createScene(homeId, sceneBean, new Business.ResultListener<SceneBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, SceneBean sceneBean, String error) {
                L.d("Tuya SDK: createScene", "Failure");
                if (resultCallback != null) {
                    resultCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, SceneBean sceneBean, String error) {
                L.d("Tuya SDK: createScene ", "createScene Success");
                // The listener's sceneBean parameter hides the method argument, so fences are
                // built from the server's copy of the scene, not the one the caller sent.
                addSceneGeoFences(sceneBean);
                if (resultCallback != null) {
                    resultCallback.onSuccess(sceneBean);
                }
            }
        });
    }

    /**
     * updateScene
     *
     * @param sceneBean
     * @param resultCallback
     */
    public void updateScene(SceneBean sceneBean, ITuyaResultCallback<SceneBean> resultCallback) {
        // Sends the edited scene to the server; on success, fences of the previously cached scene
        // are removed and fences of the returned scene are added.
        mApi.updateScene(sceneBean, new Business.ResultListener<SceneBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, SceneBean sceneBean, String error) {
                if (resultCallback != null) {
                    resultCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, SceneBean sceneBean, String error) {

                // The old scene is looked up by the id of the returned bean, so the cache must
                // still hold the scene as it was before the edit.
                SceneBean oldScene = SceneCache.getInstance().getScene(sceneBean.getId());
                removeSceneGeoFences(oldScene);
                // Removal calls go out before add calls, so fences tied to conditions dropped in
                // the edit are removed and those of the current conditions are registered from the
                // new data.
                addSceneGeoFences(sceneBean);

                if (resultCallback != null) {
                    resultCallback.onSuccess(sceneBean);
                }
            }
        });
    }

    /**
     * updateSceneInfo
     *
     * @param sceneId
     * @param homeId
     * @param name
     * @param id
     * @param iv
     * @param resultCallback
     */
    public void updateSceneInfo(String sceneId, long homeId, String name, String id, String iv, final IResultCallback resultCallback) {
        // All arguments, including id and iv, go to the server as given; the Boolean reply is
        // dropped.
        mApi.updateSceneInfo(sceneId, homeId, name, id, iv, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean aBoolean, String s) {
                if (resultCallback != null) {
                    resultCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean aBoolean, String s) {
                if (resultCallback != null) {
                    resultCallback.onSuccess();
                }
            }
        });
    }

    /**
     * sortScene
     *
     * @param sceneId
     * @param sortId
     * @param resultCallback
     */
    public void sortScene(String sceneId, int sortId, final IResultCallback resultCallback) {
        // Sends the scene id with its sort position; success carries no value.
        mApi.sortScene(sceneId, sortId, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean aBoolean, String s) {
                if (resultCallback != null) {
                    resultCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean aBoolean, String s) {
                if (resultCallback != null) {
                    resultCallback.onSuccess();
                }
            }
        });
    }

    public void updateSceneDevices(long sceneId, List<String> entityId, IResultCallback callback) {
        // Sends the scene id with its list of entity ids; the Boolean reply is dropped.
        mApi.updateSceneDevices(sceneId, entityId, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean aBoolean, String error) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean aBoolean, String error) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    public void switchScene(final boolean enable, final String sceneId, final IResultCallback resultCallback) {
        // Enables or disables a scene on the server, then brings its geofences in line with the
        // new state.
        mApi.switchScene(enable, sceneId, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean aBoolean, String s) {
                if (resultCallback != null) {
                    resultCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean aBoolean, String s) {
                // Geofences change only after the server confirms, so a failed switch leaves the
                // fences as they were.
                syncSceneGeoFences(enable, sceneId);
                if (resultCallback != null) {
                    resultCallback.onSuccess();
                }
            }
        });
    }

    /**
     * Registers the cached scene's geofences when enabled, removes them otherwise.
     */
    private void syncSceneGeoFences(boolean enable, String sceneId) {
        // A scene missing from SceneCache gives null here, and both geofence helpers then do
        // nothing.
        SceneBean sceneBean = SceneCache.getInstance().getScene(sceneId);
        if (enable) {
            addSceneGeoFences(sceneBean);
        } else {
            removeSceneGeoFences(sceneBean);
        }
    }

    /**
     * deleteSceneTask
     *
     * @param ruleId
     * @param taskId
     * @param resultCallback
     */
    public void deleteSceneTask(String ruleId, long taskId, final IResultCallback resultCallback) {
        // Deletes one task, given by rule id and task id; no cache or geofence work follows.
        mApi.deleteSceneTask(ruleId, taskId, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean aBoolean, String s) {
                if (resultCallback != null) {
                    resultCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean aBoolean, String s) {
                if (resultCallback != null) {
                    resultCallback.onSuccess();
                }
            }
        });
    }

    public void removeAllGeoFences() {
        // Asks the operate plugin to drop every registered geofence; the result is only logged,
        // and any Throwable, including a missing plugin class, is caught here.
        try {
            ITuyaGeoFenceOperatePlugin mITuyaGeoFencePlugin = PluginManager.service(ITuyaGeoFenceOperatePlugin.class);
            if (mITuyaGeoFencePlugin != null) {
                mITuyaGeoFencePlugin.getGeoFenceOperateInstance().removeAllGeoFence(new OnTuyaGeoFenceStatusListener() {
                    @Override
                    public void onSuccess() {
                        L.e("GEOFENCE", "remove all suc");
                    }

                    @Override
                    public void onFail(Exception e) {
                        L.e("GEOFENCE", "remove all fail:" + e.getMessage());
                    }
                });
            }
        } catch (Throwable throwable) {

        }
    }


    /**
     * addGeo
     *
     * @param sceneBean
     */
    private void addSceneGeoFences(SceneBean sceneBean) {
        try {
            // Registers one geofence per qualifying condition of the scene. Nothing happens
            // without the operate plugin, without conditions, or when isForeignAccount() is false.
            ITuyaGeoFenceOperatePlugin mITuyaGeoFencePlugin = PluginManager.service(ITuyaGeoFenceOperatePlugin.class);
            if (mITuyaGeoFencePlugin != null) {
                if (sceneBean != null && sceneBean.getConditions() != null) {
                    List<SceneCondition> conditions = sceneBean.getConditions();

                    // The account check sits inside the plugin and null checks, so for other
                    // accounts the plugin is looked up but no fence is added.
                    if (TuyaBaseSdk.isForeignAccount()) {
                        for (SceneCondition condition : conditions) {
                            // Only conditions with entity type 10 are turned into fences; all
                            // other conditions are skipped.
                            if (condition != null && condition.getEntityType() == 10) {
                                String entityId = condition.getEntityId();
                                // geoType stays empty unless the expression supplies one, and an
                                // empty value selects the non-enter type in the call below.
                                String geoType = "";
                                List<Object> expr = condition.getExpr();
                                if (expr != null && expr.size() > 0) {
                                    // The fence type is the element at index 2 of the first
                                    // expression entry; that entry must be a List, and a list with
                                    // three or fewer elements leaves geoType empty.
                                    List<Object> geoTypeList = (List<Object>) expr.get(0);

                                    if (geoTypeList != null && geoTypeList.size() > 2) {
                                        geoType = (String) geoTypeList.get(2);
                                    }
                                }
                                ConditionExtraInfoBean extraInfo = condition.getExtraInfo();
                                LocationInfo locationInfo = new LocationInfo();
                                // Without extra info or a center map no fence can be placed, so
                                // such a condition is skipped.
                                if (extraInfo != null && extraInfo.getCenter() != null) {
                                    // Latitude and longitude are cast to Double. A
                                    // ClassCastException here or from the casts above ends the
                                    // whole loop through the outer catch, so later conditions of
                                    // the same scene are not registered.
                                    locationInfo.setLat((Double) extraInfo.getCenter().get("latitude"));
                                    locationInfo.setLng((Double) extraInfo.getCenter().get("longitude"));
                                    locationInfo.setAddress(extraInfo.getGeotitle());
                                    locationInfo.setGeoFenceRadius(extraInfo.getRadius());
                                    // The condition's entity id becomes the fence id;
                                    // removeSceneGeoFences depends on this when it removes fences
                                    // by entity id.
                                    locationInfo.setGeoFenceId(entityId);
                                    // 1 for an enter fence, 2 otherwise
                                    mITuyaGeoFencePlugin.getGeoFenceOperateInstance().addGeoFence(TextUtils.equals(geoType, GeoType.ENTER.getType()) ? 1 : 2, locationInfo, new OnTuyaGeoFenceStatusListener() {
                                        @Override
                                        public void onSuccess() {

                                        }

                                        @Override
                                        public void onFail(Exception e) {
                                            L.e("GEOFENCE", "add geo:" + e.getMessage());
                                        }
                                    });
                                }

                            }
                        }
                    }

                }
            }
        } catch (Throwable throwable) {
            // Every failure, including plugin lookup errors, is only printed; the calling request
            // still reports success.
            throwable.printStackTrace();
        }
    }

    /**
     * removeGeo
     *
     * @param sceneBean
     */
    public void removeSceneGeoFences(SceneBean sceneBean) {
        try {
            // Removes the fences that addSceneGeoFences would have created for this scene: same
            // account check, same type-10 filter, each removed by the condition's entity id. Any
            // Throwable is dropped silently.
            ITuyaGeoFenceOperatePlugin mITuyaGeoFencePlugin = PluginManager.service(ITuyaGeoFenceOperatePlugin.class);
            if (mITuyaGeoFencePlugin != null) {
                if (sceneBean != null && sceneBean.getConditions() != null) {
                    List<SceneCondition> conditions = sceneBean.getConditions();
                    if (TuyaBaseSdk.isForeignAccount()) {
                        for (SceneCondition condition : conditions) {
                            if (condition != null && condition.getEntityType() == 10) {
                                String entityId = condition.getEntityId();

                                // Removal goes by fence id alone, so any fence that another scene
                                // registered under the same entity id is removed as well.
                                mITuyaGeoFencePlugin.getGeoFenceOperateInstance().removeGeoFence(entityId, new OnTuyaGeoFenceStatusListener() {
                                    @Override
                                    public void onSuccess() {
                                    }

                                    @Override
                                    public void onFail(Exception e) {
                                        L.e("GEOFENCE", "remove geo:" + e.getMessage());
                                    }
                                });
                            }
                        }
                    }

                }
            }
        } catch (Throwable throwable) {

        }
    }

    /**
     * batchRegisterGeoFence
     *
     * @param mITuyaGeoFencePlugin
     */
    private void batchRegisterGeoFence(ITuyaGeoFencePlugin mITuyaGeoFencePlugin) {
        try {
            // Asks the geofence plugin for the fences stored remotely, then hands the whole list
            // to the separate operate plugin for registration; the callers check
            // isForeignAccount() before calling.
            if (mITuyaGeoFencePlugin != null) {
                mITuyaGeoFencePlugin.getGeoFenceInstance().batchRegisterGeoFenceFromRemote(new OnTuyaGeoFencesListener() {
                    @Override
                    public void onSuccess(ArrayList<TuyaGeoFence> list) {
                        try {
                            // The operate plugin is looked up only once the remote list arrives,
                            // and errors from registration are dropped.
                            ITuyaGeoFenceOperatePlugin mITuyaGeoFencePlugin1 = PluginManager.service(ITuyaGeoFenceOperatePlugin.class);
                            if (mITuyaGeoFencePlugin1 != null) {
                                mITuyaGeoFencePlugin1.getGeoFenceOperateInstance().addAllGeoFence(list);
                            }
                        } catch (Throwable throwable) {

                        }

                    }

                    // A failed remote fetch is ignored, so existing registrations stay as they
                    // are.
                    @Override
                    public void onError(String s) {

                    }
                });
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    public void localSceneExecute(String devId, String dps, final IResultCallback resultCallback) {
        // dps goes to the device model for devId; without the device plugin nothing is sent and
        // resultCallback is never called.
        ITuyaDevicePlugin plugin = PluginManager.service(ITuyaDevicePlugin.class);
        if (plugin != null) {
            plugin.getDevModel(TuyaBaseSdk.getApplication(), devId).localSceneExecuteNew(dps, resultCallback);
        }
    }

    public void executeSceneMqtt(String devId, String ts, final IResultCallback resultCallback) {
        // Same as localSceneExecute, but it sends ts through the device model's scene method;
        // without the plugin the callback is never called.
        ITuyaDevicePlugin plugin = PluginManager.service(ITuyaDevicePlugin.class);
        if (plugin != null) {
            plugin.getDevModel(TuyaBaseSdk.getApplication(), devId).sceneExecuteMqtt(ts, resultCallback);
        }
    }


    /**
     * getDevicesByIds
     *
     * @param sceneId
     * @param bizType
     * @param callback
     */
    public void getDevicesByIds(long sceneId, String bizType, final ITuyaResultCallback<List<DeviceBean>> callback) {
        // The server replies with device id strings for the scene and bizType, and these are
        // resolved to local DeviceBean objects in reply order.
        mApi.getDevicesByIds(sceneId, bizType, new Business.ResultListener<ArrayList<String>>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ArrayList<String> strings, String s) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<String> strings, String s) {
                List<DeviceBean> list = new ArrayList();
                ITuyaDevicePlugin mTuyaDevicePlugin = PluginManager.service(ITuyaDevicePlugin.class);
                if (mTuyaDevicePlugin != null) {
                    // Ids unknown to the local cache are skipped; without the device plugin the
                    // caller gets an empty list as a success.
                    for (String devId : strings) {
                        DeviceBean deviceBean = mTuyaDevicePlugin.getDataInstance().getDeviceBean(devId);
                        if (deviceBean != null) {
                            list.add(deviceBean);
                        }
                    }
                }
                if (callback != null) {
                    callback.onSuccess(list);
                }
            }
        });
    }


    /**
     * getActionDevices
     *
     * @param sceneId
     * @param callback
     */
    public void getActionDevices(long sceneId, ITuyaResultCallback<List<DeviceBean>> callback) {
        // Fixes bizType to "action" for getDevicesByIds.
        getDevicesByIds(sceneId, "action", callback);
    }

    /**
     * getConditionDevices
     *
     * @param sceneId
     * @param callback
     */
    public void getConditionDevices(long sceneId, ITuyaResultCallback<List<DeviceBean>> callback) {
        // Fixes bizType to "condition" for getDevicesByIds.
        getDevicesByIds(sceneId, "condition", callback);
    }

    /**
     * getDevicesByType
     *
     * @param homeId
     * @param mode
     * @param callback
     */
    public void getDevicesByType(long homeId, int mode, final ITuyaResultCallback<List<DeviceBean>> callback) {
        // Same id-to-device resolution as getDevicesByIds, but the ids are chosen by home and
        // mode.
        mApi.getDevicesByType(homeId, mode, new Business.ResultListener<ArrayList<String>>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ArrayList<String> strings, String s) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<String> strings, String s) {
                List<DeviceBean> list = new ArrayList();
                ITuyaDevicePlugin mTuyaDevicePlugin = PluginManager.service(ITuyaDevicePlugin.class);
                if (mTuyaDevicePlugin != null) {
                    for (String devId : strings) {
                        DeviceBean deviceBean = mTuyaDevicePlugin.getDataInstance().getDeviceBean(devId);
                        if (deviceBean != null) {
                            list.add(deviceBean);
                        }
                    }
                }
                if (callback != null) {
                    callback.onSuccess(list);
                }
            }
        });
    }

    /**
     * getConditionList
     * @param queryEnv
     * @param callback
     */
    @Deprecated
    public void getConditionList(boolean queryEnv, final ITuyaResultCallback<List<ConditionListBean>> callback) {
        // Condition replies are converted through toConditionBeanList; queryEnv goes to the server
        // as given.
        mApi.getConditionList(queryEnv, new Business.ResultListener<ArrayList<ConditionRespBean>>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ArrayList<ConditionRespBean> conditionRespBeans, String error) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<ConditionRespBean> conditionRespBeans, String error) {
                if (callback != null) {
                    callback.onSuccess(toConditionBeanList(conditionRespBeans));
                }
            }
        });
    }

    /**
     * getConditionsDefault
     *
     * @param homeID
     * @param queryProduct
     * @param callback
     */
    public void getConditionsDefault(long homeID, boolean queryProduct, ITuyaResultCallback<List<ConditionListBean>> callback) {
        // Delegates with "m/s" as the wind speed unit.
        getConditionsWithUnit(homeID, queryProduct, "m/s", callback);
    }

    /**
     * getConditionsWithUnit
     *
     * @param homeID
     * @param queryProduct
     * @param windSpeedUnit
     * @param callback
     */
    public void getConditionsWithUnit(long homeID, boolean queryProduct, String windSpeedUnit, final ITuyaResultCallback<List<ConditionListBean>> callback) {
        // The reply holds separate environment and device condition lists, which are merged into
        // one ConditionListBean list.
        mApi.getConditionsWithUnit(homeID, queryProduct, windSpeedUnit, new Business.ResultListener<ConditionAllBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ConditionAllBean conditionAllBean, String error) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ConditionAllBean conditionAllBean, String error) {
                ArrayList beans;

                // Environment conditions come first. The cast needs the bean to hold an ArrayList,
                // and a null list still gives an empty list through buildConditionBeans.
                beans = toConditionBeanList((ArrayList<ConditionRespBean>) conditionAllBean.getEnvConds());
                // Device conditions are appended after them, so 3 environment and 2 device entries
                // give 5 beans, with the environment ones at indexes 0 to 2.
                if (conditionAllBean.getDevConds() != null) {
                    beans.addAll(toConditionBeanList((ArrayList<ConditionRespBean>) conditionAllBean.getDevConds()));
                }

                if (callback != null) {
                    callback.onSuccess(beans);
                }
            }
        });
    }


    /**
     * getSceneCodes
     *
     * @param callback
     */
    public void getSceneCodes(ITuyaResultCallback<ArrayList<String>> callback) {
        // Passes the server's code list through unchanged.
        mApi.getSceneCodes(new Business.ResultListener<ArrayList<String>>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ArrayList<String> strings, String s) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<String> strings, String s) {
                if (callback != null) {
                    callback.onSuccess(strings);
                }
            }
        });
    }

    public void queryScenesAndNotify(long homeId, final String code, final ITuyaResultCallback<List<SceneBean>> callback, final List<IDevSceneListUpdateListener> devSceneListUpdateListeners) {
        // Goes through getScenesWithCache, so its caching and offline fallback apply here too;
        // callback must not be null, because both branches call it directly.
        getScenesWithCache(homeId, new ITuyaResultCallback<List<SceneBean>>() {
            @Override
            public void onSuccess(List<SceneBean> result) {
                // code is passed as the device id, so the result holds only scenes that involve
                // that device.
                List<SceneBean> localScenes = filterScenesByDevice(code, result);
                // Each non-null listener gets the filtered list before the main callback fires.
                if (devSceneListUpdateListeners != null && !devSceneListUpdateListeners.isEmpty()) {
                    for (IDevSceneListUpdateListener devSceneListUpdateListener : devSceneListUpdateListeners) {
                        if (devSceneListUpdateListener != null) {
                            devSceneListUpdateListener.onDevSceneListUpdate(localScenes);
                        }
                    }
                }
                // On error the listeners are not notified; only the callback hears about it.
                callback.onSuccess(localScenes);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                callback.onError(errorCode, errorMessage);
            }
        });
    }


    /**
     * Returns, in input order, each scene that refers to deviceId through a condition, a direct
     * action, or a "deviceGroupDpIssue" action whose group contains the device. scenes must not be
     * null, and each scene is added at most once.
     */
    public List<SceneBean> filterScenesByDevice(String deviceId, List<SceneBean> scenes) {
        List<SceneBean> result = new ArrayList<>();
        ITuyaDevicePlugin mTuyaDevicePlugin = PluginManager.service(ITuyaDevicePlugin.class);


        // The label lets a match inside a group jump straight to the next scene, so the scene is
        // not added again by a later task.
        out:
        for (SceneBean sceneBean : scenes) {
            boolean isDeviceScene = false;
            if (sceneBean.getConditions() != null) {
                for (SceneCondition condition : sceneBean.getConditions()) {
                    // A condition match adds the scene and sets the flag, so the action checks
                    // below are skipped for it.
                    if (TextUtils.equals(condition.getEntityId(), deviceId)) {
                        result.add(sceneBean);
                        isDeviceScene = true;
                        break;
                    }
                }
            }
            // Actions are checked only for scenes that no condition matched.
            if (!isDeviceScene && sceneBean.getActions() != null) {
                for (SceneTask sceneTask : sceneBean.getActions()) {
                    if (TextUtils.equals(sceneTask.getEntityId(), deviceId)) {
                        result.add(sceneBean);
                        break;
                    } else if (TextUtils.equals("deviceGroupDpIssue", sceneTask.getActionExecutor())
                            && mTuyaDevicePlugin != null
                            && mTuyaDevicePlugin.getDataInstance().getDeviceBean(deviceId) != null) {
                        // The group check runs only when deviceId is known locally, and the task's
                        // entity id must parse as a number for Long.valueOf.
                        String entityId = sceneTask.getEntityId();
                        GroupBean groupBean = mTuyaDevicePlugin.getDataInstance().getGroupBean(Long.valueOf(entityId));
                        if (groupBean != null) {
                            for (DeviceBean deviceBean : groupBean.getDeviceBeans()) {
                                if (TextUtils.equals(deviceBean.getDevId(), deviceId)) {
                                    result.add(sceneBean);
                                    // Example: a scene whose first task targets a group holding
                                    // the device is added here, and its remaining tasks are not
                                    // examined.
                                    continue out;
                                }
                            }
                            // a group without the device does not decide the scene; its remaining tasks are still checked
                            continue;
                        }
                    }
                }
            }
        }
        // Scenes that match nothing are left out, so an empty input or an unknown device gives an
        // empty list.
        return result;
    }

    /**
     * Reads the detail dictionary that getSceneDetail saves; returns null when nothing is stored
     * or the JSON cannot be parsed, and callers check for that null.
     */
    private Map<String, SceneBean> readSceneDictionary() {
        String dictionaryStorage = PreferencesUtil.getString(SCENE_DICTIONARY_DATA_KEY);
        try {
            if (!TextUtils.isEmpty(dictionaryStorage)) {
                // The TypeReference keeps the generic value type, so each map value comes back as
                // a SceneBean and not as a generic JSON object.
                return JSON.parseObject(dictionaryStorage, new TypeReference<Map<String, SceneBean>>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onDestroy() {
        // Releases the request object once and sets it to null; later calls here do nothing, but
        // any request method called afterwards would hit the null field.
        if (mApi != null) {
            mApi.onDestroy();
            mApi = null;
        }
    }

    // 网络访问相关类
    public SceneApi mApi = new SceneApi();
}
