/*
 * Process-wide feedback manager that turns MessageBusiness results into ITuyaDataCallback calls.
 * Each method passes a ResultListener to its own MessageBusiness. On failure, that listener
 * forwards the response's error code and message to onError. On success, it forwards the parsed
 * result to onSuccess. The shared instance is created lazily with double-checked locking.
 */
package com.tuya.sdk.personallib;

import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.ITuyaFeedbackManager;
import com.tuya.smart.sdk.bean.feedback.FeedbackBean;
import com.tuya.smart.sdk.bean.feedback.FeedbackMsgBean;
import com.tuya.smart.sdk.bean.feedback.FeedbackTypeRespBean;

import java.util.ArrayList;
import java.util.List;

public class FeedbackManagerImpl implements ITuyaFeedbackManager {

    /**
     * volatile so a thread reading a non-null value also sees the fully constructed object during
     * double-checked locking.
     */
    public static volatile FeedbackManagerImpl instance;

    public static FeedbackManagerImpl getInstance() {
        // This unlocked check skips the lock on every call once the instance exists.
        if (instance == null) {
            synchronized (FeedbackManagerImpl.class) {
                // Checked again inside the lock so two racing threads cannot both construct an
                // instance.
                if (instance == null) {
                    instance = new FeedbackManagerImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Used by all three methods below.
     */
    public MessageBusiness feedbackBusiness;

    public FeedbackManagerImpl() {
        feedbackBusiness = new MessageBusiness();
    }


    @Override
    public void addFeedback(final String content, String images, String contact, int type, final ITuyaDataCallback<FeedbackMsgBean> callback) {
        feedbackBusiness.addFeedback(content, images, contact, type, new Business.ResultListener<FeedbackMsgBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, FeedbackMsgBean bizResult, String apiName) {
                callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, FeedbackMsgBean bizResult, String apiName) {
                // The returned bean's content is overwritten with the text the caller sent before
                // it is handed on.
                bizResult.setContent(content);
                callback.onSuccess(bizResult);
            }
        });
    }

    @Override
    public void getFeedbackList(final ITuyaDataCallback<List<FeedbackBean>> callback) {
        feedbackBusiness.getFeedbackList(new Business.ResultListener<ArrayList<FeedbackBean>>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ArrayList<FeedbackBean> bizResult, String apiName) {
                callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<FeedbackBean> bizResult, String apiName) {
                // The parsed ArrayList is passed straight through as the List the callback
                // expects.
                callback.onSuccess(bizResult);
            }
        });
    }

    @Override
    public void getFeedbackType(final ITuyaDataCallback<List<FeedbackTypeRespBean>> callback) {
        feedbackBusiness.getFeedbackType(new Business.ResultListener<ArrayList<FeedbackTypeRespBean>>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ArrayList<FeedbackTypeRespBean> question, String apiName) {
                callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<FeedbackTypeRespBean> question, String apiName) {
                callback.onSuccess(question);
            }
        });
    }
}
