package com.tuya.sdk.personallib;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.home.sdk.bean.MessageHasNew;
import com.tuya.smart.sdk.bean.feedback.FeedbackBean;
import com.tuya.smart.sdk.bean.feedback.FeedbackMsgBean;
import com.tuya.smart.sdk.bean.feedback.FeedbackMsgListBean;
import com.tuya.smart.sdk.bean.feedback.FeedbackTypeRespBean;
import com.tuya.smart.sdk.bean.message.MessageBean;
import com.tuya.smart.sdk.bean.message.MessageListBean;

import java.util.ArrayList;

/**
 * Stand-in for the Tuya SDK's message and feedback cloud calls (MessageManager, FeedbackManagerImpl,
 * FeedbackMsgModel): each posts one API call of the signed-in user with its arguments as post data.
 */
public class MessageBusiness extends Business {

    private static ApiParams params(String apiName, Object... keyValues) {
        ApiParams params = new ApiParams(apiName, "1.0");
        params.setSessionRequire(true);
        for (int i = 0; i < keyValues.length; i += 2) {
            params.putPostData((String) keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    public void addFeedback(String content, String images, String hdId, int hdType, ResultListener<FeedbackMsgBean> listener) {
        asyncRequest(params("tuya.m.feedback.add", "content", content, "images", images, "hdId", hdId, "hdType", hdType),
                FeedbackMsgBean.class, listener);
    }

    public void fetchMessages(int lastTime, int pageSize, String hdId, int hdType, ResultListener<FeedbackMsgListBean> listener) {
        asyncRequest(params("tuya.m.feedback.talk", "lastTime", lastTime, "pageSize", pageSize, "hdId", hdId, "hdType", hdType),
                FeedbackMsgListBean.class, listener);
    }

    public void getFeedbackList(ResultListener<ArrayList<FeedbackBean>> listener) {
        asyncArrayList(params("tuya.m.feedback.list"), FeedbackBean.class, listener);
    }

    public void getFeedbackType(ResultListener<ArrayList<FeedbackTypeRespBean>> listener) {
        asyncArrayList(params("tuya.m.feedback.type.list"), FeedbackTypeRespBean.class, listener);
    }

    public void getMessageList(ResultListener<ArrayList<MessageBean>> listener) {
        asyncArrayList(params("tuya.m.my.message.list"), MessageBean.class, listener);
    }

    public void getMessageList(int offset, int limit, long startTime, long endTime, ResultListener<MessageListBean> listener) {
        asyncRequest(params("tuya.m.my.message.page", "offset", offset, "limit", limit, "startTime", startTime, "endTime", endTime),
                MessageListBean.class, listener);
    }

    public void getMessageListByMsgType(int offset, int limit, int msgType, ResultListener<MessageListBean> listener) {
        asyncRequest(params("tuya.m.my.message.type.list", "offset", offset, "limit", limit, "msgType", msgType),
                MessageListBean.class, listener);
    }

    public void getMessageListByMsgSrcId(int offset, int limit, int msgType, String msgSrcId, ResultListener<MessageListBean> listener) {
        asyncRequest(params("tuya.m.my.message.src.list", "offset", offset, "limit", limit, "msgType", msgType, "msgSrcId", msgSrcId),
                MessageListBean.class, listener);
    }

    /** The messages of one source ordered by time. */
    public void getMessageListByMsgSrcIdNew(int pageNo, int pageSize, int msgType, String msgSrcId, ResultListener<MessageListBean> listener) {
        asyncRequest(params("tuya.m.my.message.src.time.list", "pageNo", pageNo, "pageSize", pageSize, "msgType", msgType, "msgSrcId", msgSrcId),
                MessageListBean.class, listener);
    }

    public void deleteMessages(String ids, ResultListener<Boolean> listener) {
        asyncRequestBoolean(params("tuya.m.my.message.remove", "ids", ids), listener);
    }

    public void deleteMessageWithType(int msgType, String ids, String msgSrcIds, ResultListener<Boolean> listener) {
        asyncRequestBoolean(params("tuya.m.my.message.type.remove", "msgType", msgType, "ids", ids, "msgSrcIds", msgSrcIds), listener);
    }

    public void requestMessageNew(ResultListener<MessageHasNew> listener) {
        asyncRequest(params("tuya.m.msg.remind.new"), MessageHasNew.class, listener);
    }

    public void getMessageMaxTime(ResultListener<Integer> listener) {
        asyncRequest(params("tuya.m.my.message.max.time"), Integer.class, listener);
    }
}
