/*
 * Syncs the feedback messages of one conversation, identified by a type and an id. A fetch sends
 * the stored last-update time to the server. It writes any returned messages through FeedbackDao
 * and records the response's new time. It then re-reads the whole cached list and delivers it on
 * the main thread. The times of all conversations share one preferences entry, a JSON map keyed by
 * type plus id. The constructor loads this conversation's time before any fetch uses it.
 */
package com.tuya.sdk.personallib;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.base.utils.PreferencesUtil;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.feedback.FeedbackMsgBean;
import com.tuya.smart.sdk.bean.feedback.FeedbackMsgListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedbackMsgModel extends BaseModel {

    /**
     * Preferences key whose value is a JSON object mapping each cacheKey to its last-update time.
     */
    private static final String UPDATE_TIME = "feedback_update_time";
    /**
     * Sent with every fetch as the page size.
     */
    public static final int PAGE_SIZE = 1000;

    public MessageBusiness feedbackBusiness;

    /**
     * Stays 0 when nothing is stored for this conversation, so the first fetch sends 0.
     */
    public int lastUpdateTime;

    public String bizType;

    public int bizId;

    public String cacheKey;

    public FeedbackMsgModel(Context context, SafeHandler handler, String type, int id) {
        super(context, handler);
        bizType = type;
        bizId = id;
        // Plain concatenation, for example type "t" and id 12 give "t12".
        cacheKey = bizType + bizId;

        // Must run after cacheKey is set, because loadUpdateTime looks up this key.
        loadUpdateTime();

        feedbackBusiness = new MessageBusiness();
    }

    @Override
    public void onDestroy() {
        // Cancels this model's outstanding requests.
        feedbackBusiness.cancelAll();
    }

    /**
     * 加载本地更新时间
     */
    private void loadUpdateTime() {
        // preferences
        String json = PreferencesUtil.getString(UPDATE_TIME);
        if (!TextUtils.isEmpty(json)) {
            HashMap<String, Integer> map = (HashMap<String, Integer>) JSONObject.parseObject(json, Map.class);
            // A missing key falls back to 0, the same as an empty preference.
            Integer value = map.get(cacheKey);
            if (value != null) {
                lastUpdateTime = value;
            } else {
                lastUpdateTime = 0;
            }
        } else {
            lastUpdateTime = 0;
        }
    }

    /**
     * An empty preference yields a new mutable map, so callers can put into it directly.
     */
    public static HashMap<String, Integer> loadUpdateTimes() {
        // preferences
        String json = PreferencesUtil.getString(UPDATE_TIME);
        if (!TextUtils.isEmpty(json)) {
            return (HashMap<String, Integer>) JSONObject.parseObject(json, Map.class);
        } else {
            return new HashMap<>();
        }
    }

    /**
     * persist last Update Time.
     */
    private void saveUpdateTime(int time) {
        // Rewrites the whole map so other conversations' times survive. Stored {"t12":5} and time
        // 9 for "u3" give {"t12":5,"u3":9}.
        HashMap<String, Integer> map = loadUpdateTimes();
        map.put(cacheKey, time);

        String json = JSONObject.toJSONString(map);
        PreferencesUtil.set(UPDATE_TIME, json);
    }

    /**
     * 获取缓存中的消息列表
     */
    public ArrayList<FeedbackMsgBean> loadCachedMsgs(){
        ArrayList<FeedbackMsgBean> cachedList = FeedbackDao.findByHdIdAndType(bizType, bizId);
        return cachedList;
    }

    /**
     * 同步消息数据
     */
    public void fetchMsgList(final ITuyaDataCallback<List<FeedbackMsgBean>> callback) {
        // Passes the stored time, PAGE_SIZE, type and id. The time in the response replaces the
        // stored time on success.
        feedbackBusiness.fetchMessages(lastUpdateTime, PAGE_SIZE, bizType, bizId, new Business.ResultListener<FeedbackMsgListBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, FeedbackMsgListBean bizResult, String apiName) {
                // A null callback is tolerated here; the result is simply dropped.
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, final FeedbackMsgListBean msgListBean, String apiName) {
                // Database and preferences work runs off the calling thread, and the result is
                // posted back to the main looper.
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<FeedbackMsgBean> feedbackMsgBeans = msgListBean.getList();
                        // A null or empty list leaves the cache untouched, but the update time
                        // below still advances.
                        if(feedbackMsgBeans != null && feedbackMsgBeans.size() > 0){
                            FeedbackDao.replaceAll(bizType, bizId, feedbackMsgBeans);
                        }

                        // The new time goes to the field for later fetches and to preferences for
                        // future instances of this conversation.
                        setLastUpdateTime(msgListBean.getLastTime());
                        persistUpdateTime(FeedbackMsgModel.this, getLastUpdateTime());

                        // The callback gets the full cached list re-read after the write, not only
                        // the newly fetched messages.
                        final ArrayList<FeedbackMsgBean> cachedList = loadCachedMsgs();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if(callback != null){
                                    callback.onSuccess(cachedList);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 添加消息
     */
    public void addMsg(final String content, String images, final ITuyaDataCallback<FeedbackMsgBean> callback){
        // This conversation's type and id fill the last two arguments. The sent message is
        // returned directly and is not written to the local cache here.
        feedbackBusiness.addFeedback(content, images, bizType, bizId, new Business.ResultListener<FeedbackMsgBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, FeedbackMsgBean bizResult, String apiName) {
                callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, FeedbackMsgBean bizResult, String apiName) {
                callback.onSuccess(bizResult);
            }
        });
    }

    public int getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(int lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getBizType() {
        return bizType;
    }

    public int getBizId() {
        return bizId;
    }

    /**
     * Static entry point to the private save, writing the time under the given model's cacheKey.
     */
    public static void persistUpdateTime(FeedbackMsgModel model, int time){
        model.saveUpdateTime(time);
    }
}
