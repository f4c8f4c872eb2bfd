package com.tuya.sdk.personallib;

import com.tuya.smart.home.sdk.bean.DeviceType;
import com.tuya.smart.home.sdk.bean.ShareReceivedUserDetailBean;
import com.tuya.smart.home.sdk.bean.ShareSentUserDetailBean;
import com.tuya.smart.home.sdk.bean.SharedUserInfoBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.ShareIdBean;

import java.util.List;

/** Stand-in for the Tuya SDK's device and home sharing API, as ShareManagerImpl implements it. */
public interface ShareApi {
    void queryShareDevFromInfo(String devId, ITuyaResultCallback<SharedUserInfoBean> resultCallback);

    void queryDevShareUserList(String devId, ITuyaResultCallback<List<SharedUserInfoBean>> resultCallback);

    void queryShareReceivedUserList(ITuyaResultCallback<List<SharedUserInfoBean>> resultCallback);

    void queryUserShareList(long shareUid, ITuyaResultCallback<List<SharedUserInfoBean>> resultCallback);

    void removeReceivedDevShare(String devId, IResultCallback resultCallback);

    void removeReceivedUserShare(long shareUid, IResultCallback resultCallback);

    void removeUserShare(long shareUid, IResultCallback resultCallback);

    void renameReceivedShareNickname(long shareUid, String nickName, IResultCallback resultCallback);

    void renameShareNickname(long shareUid, String nickName, IResultCallback resultCallback);

    void addShare(long orderId, String receiverId, String countryCode, ShareIdBean shareIdBean, boolean errorTip,
                  ITuyaResultCallback<SharedUserInfoBean> resultDataCallback);

    void getReceivedShareInfo(long shareUid, ITuyaResultCallback<ShareReceivedUserDetailBean> resultCallback);

    void getUserShareInfo(long shareUid, ITuyaResultCallback<ShareSentUserDetailBean> resultCallback);

    void onDestroy();

    void addShareDevices(long shareUid, List<String> devIds, IResultCallback resultCallback);

    void updateShareValidity(long shareId, String nickName, long validStart, long validEnd, IResultCallback resultCallback);

    void setShareTime(long shareId, String nickName, long validStart, long validEnd, IResultCallback resultCallback);

    void addShareForDevice(String shareId, long shareUid, IResultCallback resultCallback);

    void removeShareForDevice(String devId, long shareUid, IResultCallback resultCallback);

    void updateShareForDevice(String devId, long shareUid, IResultCallback resultCallback);

    void setShareEnabled(long shareId, boolean enabled, IResultCallback resultCallback);

    void setShareRemark(String remark, long shareUid, IResultCallback resultCallback);

    void removeShareGroup(int groupId, IResultCallback resultCallback);

    void queryShareCount(String devId, DeviceType devType, String nodeId, String dpIds, ITuyaResultCallback<Integer> resultCallback);

    void addShareUsersByDevices(long orderId, String receiverId, String countryCode, List<String> devIds,
                                ITuyaResultCallback<SharedUserInfoBean> resultDataCallback);
}
