package com.tuya.smart.sdk.api;

import com.tuya.smart.android.user.api.IBooleanCallback;
import com.tuya.smart.home.sdk.bean.MessageHasNew;
import com.tuya.smart.sdk.bean.message.DeviceAlarmNotDisturbVO;
import com.tuya.smart.sdk.bean.message.MessageBean;
import com.tuya.smart.sdk.bean.message.MessageListBean;
import com.tuya.smart.sdk.bean.message.MessageType;
import com.tuya.smart.sdk.bean.message.NodisturbDevicesBean;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Tuya SDK's message centre and do-not-disturb API. */
public interface ITuyaMessage {
    void getMessageList(ITuyaDataCallback<List<MessageBean>> callback);

    void getMessageList(int offset, int limit, ITuyaDataCallback<MessageListBean> callback);

    void getMessageList(int offset, int limit, long startTime, long endTime, ITuyaDataCallback<MessageListBean> callback);

    void getMessageListByMsgType(int offset, int limit, MessageType msgType, ITuyaDataCallback<MessageListBean> callback);

    void getMessageListByMsgSrcId(int offset, int limit, MessageType msgType, String msgSrcId, ITuyaDataCallback<MessageListBean> callback);

    void getMessageListByMsgSrcId(int offset, int limit, MessageType msgType, String msgSrcId, boolean isByTime, ITuyaDataCallback<MessageListBean> callback);

    void deleteMessages(List<String> ids, IBooleanCallback callback);

    void deleteMessageWithType(int msgType, List<String> ids, List<String> msgSrcIds, IBooleanCallback callback);

    void requestMessageNew(ITuyaDataCallback<MessageHasNew> callback);

    void getMessageMaxTime(ITuyaDataCallback<Integer> callback);

    void getDNDDeviceList(ITuyaDataCallback<ArrayList<NodisturbDevicesBean>> callback);

    void getDNDList(ITuyaDataCallback<ArrayList<DeviceAlarmNotDisturbVO>> callback);

    void setDeviceDNDSetting(boolean on, ITuyaDataCallback<Boolean> callback);

    void getDeviceDNDSetting(ITuyaDataCallback<Boolean> callback);

    void addDNDWithStartTime(String start, String end, String devIds, String dayIds, ITuyaDataCallback<Long> callback);

    void removeDNDWithTimerId(long timerId, ITuyaDataCallback<Boolean> callback);

    void modifyDNDWithTimerId(long timerId, String start, String end, String devIds, String dayIds, ITuyaDataCallback<Boolean> callback);

    void cancelAll();
}
