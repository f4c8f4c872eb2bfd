package com.tuya.sdk.scenelib;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.sdk.scene.bean.LocalSceneResBean;
import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.home.sdk.bean.scene.ActRespBean;
import com.tuya.smart.home.sdk.bean.scene.ConditionAllBean;
import com.tuya.smart.home.sdk.bean.scene.ConditionRespBean;
import com.tuya.smart.home.sdk.bean.scene.FunctionListBean;
import com.tuya.smart.home.sdk.bean.scene.PlaceFacadeBean;
import com.tuya.smart.home.sdk.bean.scene.SceneAppearance;
import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.tuya.smart.home.sdk.bean.scene.SceneLogDetailBean;
import com.tuya.smart.home.sdk.bean.scene.SceneLogResBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Tuya SDK's scene cloud calls (SceneModel): each posts one API call of the signed-in user with
 * its arguments as post data; a scene goes as its JSON.
 */
public class SceneApi extends Business {

    private static ApiParams params(String apiName, Object... keyValues) {
        ApiParams params = new ApiParams(apiName, "1.0");
        params.setSessionRequire(true);
        for (int i = 0; i < keyValues.length; i += 2) {
            params.putPostData((String) keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    private void scenes(ApiParams params, ResultListener<ArrayList<SceneBean>> listener) {
        asyncArrayList(params, SceneBean.class, listener);
    }

    public void getTaskGroupDevices(long homeId, ResultListener<JSONObject> listener) {
        asyncRequest(params("tuya.m.linkage.dev.list", "gid", homeId), JSONObject.class, listener);
    }

    public void getSceneBeans(long homeId, ResultListener<ArrayList<SceneBean>> listener) {
        scenes(params("tuya.m.linkage.rule.list", "gid", homeId), listener);
    }

    public void getSceneListLegacy(long homeId, ResultListener<ArrayList<SceneBean>> listener) {
        scenes(params("tuya.m.linkage.rule.list", "gid", homeId), listener);
    }

    public void getSimpleSceneList(long homeId, ResultListener<ArrayList<SceneBean>> listener) {
        scenes(params("tuya.m.linkage.rule.brief.list", "gid", homeId), listener);
    }

    public void getSceneList(long homeId, ResultListener<ArrayList<SceneBean>> listener) {
        scenes(params("tuya.m.linkage.rule.list", "gid", homeId), listener);
    }

    public void getScenesAll(long homeId, ResultListener<ArrayList<SceneBean>> listener) {
        scenes(params("tuya.m.linkage.rule.all.list", "gid", homeId), listener);
    }

    public void getSceneListByCode(String code, ResultListener<ArrayList<SceneBean>> listener) {
        scenes(params("tuya.m.linkage.rule.code.list", "code", code), listener);
    }

    public void getActionTasks(String homeId, ResultListener<ArrayList<ActRespBean>> listener) {
        asyncArrayList(params("tuya.m.linkage.action.list", "gid", homeId), ActRespBean.class, listener);
    }

    public void getTasksByCode(String code, ResultListener<ArrayList<ActRespBean>> listener) {
        asyncArrayList(params("tuya.m.linkage.action.code.list", "code", code), ActRespBean.class, listener);
    }

    public void getConditionTasks(String code, ResultListener<ArrayList<ConditionRespBean>> listener) {
        asyncArrayList(params("tuya.m.linkage.condition.code.list", "code", code), ConditionRespBean.class, listener);
    }

    public void getConditionList(boolean queryEnv, ResultListener<ArrayList<ConditionRespBean>> listener) {
        asyncArrayList(params("tuya.m.linkage.condition.list", "queryEnv", queryEnv), ConditionRespBean.class, listener);
    }

    public void getConditionsWithUnit(long homeId, boolean queryProduct, String windSpeedUnit, ResultListener<ConditionAllBean> listener) {
        asyncRequest(params("tuya.m.linkage.condition.all", "gid", homeId, "queryProduct", queryProduct,
                "windSpeedUnit", windSpeedUnit), ConditionAllBean.class, listener);
    }

    public void getLocalScenes(String devId, ResultListener<ArrayList<LocalSceneResBean>> listener) {
        asyncArrayList(params("tuya.m.linkage.local.list", "devId", devId), LocalSceneResBean.class, listener);
    }

    public void removeScene(String sceneId, ResultListener<Boolean> listener) {
        asyncRequestBoolean(params("tuya.m.linkage.rule.remove", "ruleId", sceneId), listener);
    }

    public void deleteScene(String sceneId, ResultListener<Boolean> listener) {
        asyncRequestBoolean(params("tuya.m.linkage.rule.remove", "ruleId", sceneId), listener);
    }

    public void deleteSceneById(long sceneId, ResultListener<Boolean> listener) {
        asyncRequestBoolean(params("tuya.m.linkage.rule.remove", "ruleId", String.valueOf(sceneId)), listener);
    }

    public void updateSceneStatus(long homeId, String sceneId, ResultListener<Boolean> listener) {
        asyncRequestBoolean(params("tuya.m.linkage.rule.trigger", "gid", homeId, "ruleId", sceneId), listener);
    }

    public void getPlaceList(String tid, ResultListener<ArrayList<PlaceFacadeBean>> listener) {
        asyncArrayList(params("tuya.m.linkage.place.list", "tid", tid), PlaceFacadeBean.class, listener);
    }

    public void getPlaceDetail(String placeId, String lang, ResultListener<PlaceFacadeBean> listener) {
        asyncRequest(params("tuya.m.linkage.place.get", "placeId", placeId, "lang", lang), PlaceFacadeBean.class, listener);
    }

    public void getPlace(long homeId, ResultListener<PlaceFacadeBean> listener) {
        asyncRequest(params("tuya.m.linkage.place.home", "gid", homeId), PlaceFacadeBean.class, listener);
    }

    public void getFunctionList(String number, ResultListener<ArrayList<FunctionListBean>> listener) {
        asyncArrayList(params("tuya.m.linkage.function.list", "number", number), FunctionListBean.class, listener);
    }

    public void getFunctionListByCode(String appRuleId, ResultListener<ArrayList<FunctionListBean>> listener) {
        asyncArrayList(params("tuya.m.linkage.function.code.list", "appRuleId", appRuleId), FunctionListBean.class, listener);
    }

    public void getSceneDetail(long homeId, String sceneId, ResultListener<SceneBean> listener) {
        asyncRequest(params("tuya.m.linkage.rule.get", "gid", homeId, "ruleId", sceneId), SceneBean.class, listener);
    }

    public void getSceneAppearance(ResultListener<SceneAppearance> listener) {
        asyncRequest(params("tuya.m.linkage.appearance.get"), SceneAppearance.class, listener);
    }

    public void getSceneLogs(long homeId, long beginTime, long endTime, int bizType, String bizId, long timestamp,
                             ResultListener<SceneLogResBean> listener) {
        getSceneLogsByKey(homeId, null, beginTime, endTime, bizType, bizId, timestamp, listener);
    }

    public void getSceneLogsByKey(long homeId, String bizKey, long beginTime, long endTime, int bizType, String bizId,
                                  long timestamp, ResultListener<SceneLogResBean> listener) {
        asyncRequest(params("tuya.m.linkage.log.list", "gid", homeId, "bizKey", bizKey, "beginTime", beginTime,
                "endTime", endTime, "bizType", bizType, "bizId", bizId, "timestamp", timestamp), SceneLogResBean.class, listener);
    }

    public void getSceneLogDetails(long bizId, String bizKey, long beginTime, long endTime, long timestamp,
                                   ResultListener<ArrayList<SceneLogDetailBean>> listener) {
        asyncArrayList(params("tuya.m.linkage.log.detail", "bizId", bizId, "bizKey", bizKey, "beginTime", beginTime,
                "endTime", endTime, "timestamp", timestamp), SceneLogDetailBean.class, listener);
    }

    public void saveScene(long homeId, long sceneId, String name, SceneBean sceneBean, ResultListener<Boolean> listener) {
        asyncRequestBoolean(params("tuya.m.linkage.rule.save", "gid", homeId, "ruleId", sceneId, "name", name,
                "rule", JSON.toJSONString(sceneBean)), listener);
    }

    public void createScene(long homeId, SceneBean sceneBean, ResultListener<SceneBean> listener) {
        asyncRequest(params("tuya.m.linkage.rule.add", "gid", homeId, "rule", JSON.toJSONString(sceneBean)), SceneBean.class, listener);
    }

    public void updateScene(SceneBean sceneBean, ResultListener<SceneBean> listener) {
        asyncRequest(params("tuya.m.linkage.rule.update", "ruleId", sceneBean.getId(), "rule", JSON.toJSONString(sceneBean)),
                SceneBean.class, listener);
    }

    public void updateSceneInfo(String sceneId, long homeId, String name, String id, String iv, ResultListener<Boolean> listener) {
        asyncRequestBoolean(params("tuya.m.linkage.rule.info.update", "ruleId", sceneId, "gid", homeId, "name", name,
                "id", id, "iv", iv), listener);
    }

    public void sortScene(String sceneIds, int sortId, ResultListener<Boolean> listener) {
        asyncRequestBoolean(params("tuya.m.linkage.rule.sort", "ruleIds", sceneIds, "sortId", sortId), listener);
    }

    public void updateSceneDevices(long sceneId, List<String> entityIds, ResultListener<Boolean> listener) {
        asyncRequestBoolean(params("tuya.m.linkage.rule.devices.update", "ruleId", sceneId, "entityIds", entityIds), listener);
    }

    public void switchScene(boolean enable, String sceneId, ResultListener<Boolean> listener) {
        asyncRequestBoolean(params(enable ? "tuya.m.linkage.rule.enable" : "tuya.m.linkage.rule.disable", "ruleId", sceneId), listener);
    }

    public void deleteSceneTask(String ruleId, long taskId, ResultListener<Boolean> listener) {
        asyncRequestBoolean(params("tuya.m.linkage.task.remove", "ruleId", ruleId, "taskId", taskId), listener);
    }

    public void getDevicesByIds(long sceneId, String bizType, ResultListener<ArrayList<String>> listener) {
        asyncArrayList(params("tuya.m.linkage.rule.devices", "ruleId", sceneId, "bizType", bizType), String.class, listener);
    }

    public void getDevicesByType(long homeId, int mode, ResultListener<ArrayList<String>> listener) {
        asyncArrayList(params("tuya.m.linkage.dev.type.list", "gid", homeId, "mode", mode), String.class, listener);
    }

    public void getSceneCodes(ResultListener<ArrayList<String>> listener) {
        asyncArrayList(params("tuya.m.linkage.code.list"), String.class, listener);
    }
}
