package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.feedback.FeedbackMsgBean;

import java.util.List;

/** Stand-in for the Tuya SDK's messages of one feedback thread. */
public interface ITuyaFeedbackMag {
    void addMsg(String content, String images, ITuyaDataCallback<FeedbackMsgBean> callback);

    void getMsgList(ITuyaDataCallback<List<FeedbackMsgBean>> callback);
}
