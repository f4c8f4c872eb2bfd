/*
 * Exposes the feedback conversation for one type and id through ITuyaFeedbackMag. The constructor
 * builds a FeedbackMsgModel with the SDK application context and a null handler. Both methods
 * forward their arguments and callback to that model unchanged.
 */
package com.tuya.sdk.personallib;

import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.ITuyaFeedbackMag;
import com.tuya.smart.sdk.bean.feedback.FeedbackMsgBean;

import java.util.List;

public class FeedbackMsgManager implements ITuyaFeedbackMag {

    public FeedbackMsgModel msgModel;

    public FeedbackMsgManager(String type, int id){
        msgModel = new FeedbackMsgModel(TuyaSmartSdk.getApplication(), null, type, id);
    }

    @Override
    public void addMsg(String content, String images, ITuyaDataCallback<FeedbackMsgBean> callback) {
        msgModel.addMsg(content, images, callback);
    }

    @Override
    public void getMsgList(ITuyaDataCallback<List<FeedbackMsgBean>> callback) {
        msgModel.fetchMsgList(callback);
    }
}
