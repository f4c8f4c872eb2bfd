package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.feedback.FeedbackBean;
import com.tuya.smart.sdk.bean.feedback.FeedbackMsgBean;
import com.tuya.smart.sdk.bean.feedback.FeedbackTypeRespBean;

import java.util.List;

/** Stand-in for the Tuya SDK's feedback API. */
public interface ITuyaFeedbackManager {
    void addFeedback(String content, String images, String contact, int type, ITuyaDataCallback<FeedbackMsgBean> callback);

    void getFeedbackList(ITuyaDataCallback<List<FeedbackBean>> callback);

    void getFeedbackType(ITuyaDataCallback<List<FeedbackTypeRespBean>> callback);
}
