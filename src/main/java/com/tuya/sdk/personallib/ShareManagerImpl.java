/*
 * Adapts the share business layer's network listeners to the SDK's result callbacks for sharing
 * devices and groups between users. Each public method passes its arguments to the one
 * ShareBusiness held in shareBusiness, together with an anonymous Business.ResultListener. On
 * failure, that listener reports the response's error code and message. On success, it converts or
 * adjusts the returned beans and hands them to the caller's callback. Every listener checks for a
 * null callback first, so callers may pass null and the request still runs. onDestroy forwards to
 * the same ShareBusiness, so calls made after it depend on how that object handles a destroyed
 * state.
 */
package com.tuya.sdk.personallib;

import com.tuya.sdk.core.PluginManager;
import com.tuya.sdk.personal.bean.AddShareInfoBean;
import com.tuya.sdk.personal.bean.DevShareUserBean;
import com.tuya.sdk.personal.bean.UserReceivedShareBean;
import com.tuya.sdk.personal.bean.UserReceivedShareInfoBean;
import com.tuya.sdk.personal.bean.UserShareInfoBean;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.bean.DeviceType;
import com.tuya.smart.home.sdk.bean.PersonBean;
import com.tuya.smart.home.sdk.bean.ShareReceivedUserDetailBean;
import com.tuya.smart.home.sdk.bean.ShareSentUserDetailBean;
import com.tuya.smart.home.sdk.bean.SharedUserInfoBean;
import com.tuya.smart.home.sdk.bean.SharerInfoBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.interior.device.bean.GroupRespBean;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.ShareIdBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ShareApi as a thin bridge. No method does network or parsing work itself: requests go
 * through shareBusiness, and bean mapping goes through ShareBeanConverter or is done inline in the
 * success listeners.
 */
public class ShareManagerImpl implements ShareApi {


    /**
     * Issues every request made by this instance. It is final and created in the constructor, so
     * each ShareManagerImpl, including any built directly through the public constructor, owns its
     * own ShareBusiness.
     */
    public final ShareBusiness shareBusiness;

    /**
     * Holds the shared instance returned by getInstance. It stays null until the first getInstance
     * call and is public, so it can also be read or replaced from outside.
     */
    public static ShareManagerImpl instance;

    /**
     * Creates the instance lazily on the first call and returns that same object on later calls.
     * Both branches return the value of the static field.
     */
    public static ShareManagerImpl getInstance() {
        if (instance == null) {
            instance = new ShareManagerImpl();
            return instance;
        }
        return instance;
    }

    /**
     * Builds a fresh ShareBusiness for this instance. getInstance uses this constructor once, but
     * other code may call it and get an independent manager.
     */
    public ShareManagerImpl() {
        shareBusiness = new ShareBusiness();
    }

    /**
     * 查询单个设备的分享用户信息。
     *
     * @param devId          设备id
     * @param resultCallback 结果回调
     */
    @Override
    public void queryShareDevFromInfo(String devId, final ITuyaResultCallback<SharedUserInfoBean> resultCallback) {
        // Maps the single SharerInfoBean from the server into the SDK's SharedUserInfoBean through
        // ShareBeanConverter.sharerToSharedUserInfo before reporting it.
        shareBusiness.queryShareDevFromInfo(devId, new Business.ResultListener<SharerInfoBean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, SharerInfoBean sharerBean, String s) {
                if (resultCallback != null) {
                    // Only the BusinessResponse error code and message reach the caller. The
                    // partially parsed bean and the extra string passed to onFailure are dropped,
                    // the same as in every other failure listener in this class.
                    resultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, SharerInfoBean sharerBean, String s) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(ShareBeanConverter.sharerToSharedUserInfo(sharerBean));
                }
            }
        });
    }

    /**
     * 查询设备已分享的对象列表
     *
     * @param devId          设备id
     * @param resultCallback 结果回调
     */
    @Override
    public void queryDevShareUserList(String devId, final ITuyaResultCallback<List<SharedUserInfoBean>> resultCallback) {
        // Requests the users a device is shared with. On success, the ArrayList of
        // DevShareUserBean is turned into a List of SharedUserInfoBean by
        // ShareBeanConverter.toSharedUsersFromDevShareUsers.
        shareBusiness.queryDevShareUserList(devId, new Business.ResultListener<ArrayList<DevShareUserBean>>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, ArrayList<DevShareUserBean> devShareUserBeans, String s) {
                if (resultCallback != null) {
                    resultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, ArrayList<DevShareUserBean> devShareUserBeans, String s) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(ShareBeanConverter.toSharedUsersFromDevShareUsers(devShareUserBeans));
                }
            }
        });
    }

    /**
     * 查询用户接收到的分享关系
     *
     * @param resultCallback 结果回调
     */
    @Override
    public void queryShareReceivedUserList(final ITuyaResultCallback<List<SharedUserInfoBean>> resultCallback) {
        // Takes no identifier, so the request relies on whatever session ShareBusiness uses. The
        // received share relations are converted with toSharedUsersFromReceivedShares.
        shareBusiness.queryShareReceivedUserList(new Business.ResultListener<ArrayList<UserReceivedShareBean>>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, ArrayList<UserReceivedShareBean> userReceivedShareBeans, String s) {
                if (resultCallback != null) {
                    resultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, ArrayList<UserReceivedShareBean> userReceivedShareBeans, String s) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(ShareBeanConverter.toSharedUsersFromReceivedShares(userReceivedShareBeans));
                }
            }
        });
    }

    /**
     * 查询用户发送的分享关系列表
     *
     * @param shareUid       分享关系uid
     * @param resultCallback 结果回调
     */
    @Override
    public void queryUserShareList(long shareUid, final ITuyaResultCallback<List<SharedUserInfoBean>> resultCallback) {
        // Sends shareUid to the server and converts the returned PersonBean list with
        // toSharedUsersFromPersons, so callers get the same SharedUserInfoBean type as from the
        // other list queries.
        shareBusiness.queryUserShareList(shareUid, new Business.ResultListener<ArrayList<PersonBean>>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, ArrayList<PersonBean> personBeans, String s) {
                if (resultCallback != null) {
                    resultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, ArrayList<PersonBean> personBeans, String s) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(ShareBeanConverter.toSharedUsersFromPersons(personBeans));
                }
            }
        });

    }

    /**
     * 取消接收设备分享，成功后清除该设备的缓存。
     *
     * @param devId          设备ID
     * @param resultCallback 结果回调
     */
    @Override
    public void removeReceivedDevShare(String devId, final IResultCallback resultCallback) {
        // Removes a share this user received for one device. On success, it also clears the local
        // cache for that device so stale device data is not kept.
        shareBusiness.removeReceivedDevShare(devId, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if (resultCallback != null) {
                    resultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if (resultCallback != null) {
                    // The caller is notified before the cache is cleared, so code inside onSuccess
                    // may still see the old cached device entry.
                    resultCallback.onSuccess();
                }
                // Looks up the device plugin at the time of success. If PluginManager returns
                // null, the cache step is skipped silently and the caller has still been told the
                // removal succeeded.
                ITuyaDevicePlugin iTuyaDevicePlugin = PluginManager.service(ITuyaDevicePlugin.class);
                if (iTuyaDevicePlugin != null) {
                    iTuyaDevicePlugin.getTuyaSmartDeviceInstance().removeDevCache(devId);
                }
            }
        });
    }

    /**
     * 取消用户分享
     *
     * @param shareUid       分享的用户ID
     * @param resultCallback 结果回调
     */
    @Override
    public void removeReceivedUserShare(long shareUid, final IResultCallback resultCallback) {
        // Forwards to removeReceivedUserShare. The Boolean payload from the server is ignored, so
        // any response routed to onSuccess is reported as success even if the payload were false.
        shareBusiness.removeReceivedUserShare(shareUid, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if (resultCallback != null) {
                    resultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if (resultCallback != null) {
                    resultCallback.onSuccess();
                }
            }
        });
    }

    /**
     * 分享拥有者删除分享关系
     *
     * @param shareUid      分享关系ID
     * @param resultCallback 结果回调
     */
    @Override
    public void removeUserShare(long shareUid, final IResultCallback resultCallback) {
        // Removes a share relation as its owner. As with the other plain forwards, success depends
        // only on which listener method ShareBusiness calls, not on the Boolean value.
        shareBusiness.removeUserShare(shareUid, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if (resultCallback != null) {
                    resultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if (resultCallback != null) {
                    resultCallback.onSuccess();
                }
            }
        });
    }

    /**
     * 重命名接收到的分享的昵称
     *
     * @param shareUid       分享关系ID
     * @param nickName       新昵称
     * @param resultCallback 结果回调
     */
    @Override
    public void renameReceivedShareNickname(long shareUid, String nickName, final IResultCallback resultCallback) {
        // Sends the new nickname with the share id. No local state is updated, so callers must
        // refresh any list they display after onSuccess.
        shareBusiness.renameReceivedShareNickname(shareUid, nickName, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if (resultCallback != null) {
                    resultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if (resultCallback != null) {
                    resultCallback.onSuccess();
                }
            }
        });
    }

    /**
     * 重命名发出的分享的昵称
     *
     * @param shareUid       分享关系ID
     * @param nickName       新昵称
     * @param resultCallback 结果回调
     */
    @Override
    public void renameShareNickname(long shareUid, String nickName, final IResultCallback resultCallback) {
        // Same flow as renameReceivedShareNickname, but for a share the user sent. The nickname
        // string is passed as given, without trimming or checking.
        shareBusiness.renameShareNickname(shareUid, nickName, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if (resultCallback != null) {
                    resultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if (resultCallback != null) {
                    resultCallback.onSuccess();
                }
            }
        });
    }

    /**
     * 新增分享
     * @param orderId
     * @param receiverId
     * @param countryCode
     * @param shareIdBean
     * @param errorTip
     * @param resultDataCallback
     */
    @Override
    public void addShare(long orderId, String receiverId, String countryCode, ShareIdBean shareIdBean,
                         boolean errorTip, final ITuyaResultCallback<SharedUserInfoBean> resultDataCallback) {
        // shareIdBean is dereferenced without a check, so it must not be null. Its device ids and
        // mesh ids are forwarded, the argument between them is always null here, and errorTip is
        // passed through unchanged.
        shareBusiness.addShare(orderId, receiverId, countryCode,
                shareIdBean.getDevIds(), null, shareIdBean.getMeshIds(),errorTip, new Business.ResultListener<AddShareInfoBean>() {
                    @Override
                    public void onFailure(BusinessResponse businessResponse, AddShareInfoBean addShareInfoBean, String s) {
                        if (resultDataCallback != null) {
                            resultDataCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                        }
                    }

                    @Override
                    public void onSuccess(BusinessResponse businessResponse, AddShareInfoBean addShareInfoBean, String s) {
                        if (resultDataCallback != null) {
                            // The result is built locally rather than converted from a server
                            // bean. Only three fields are filled and the rest keep
                            // SharedUserInfoBean defaults.
                            SharedUserInfoBean sharedUserInfoBean = new SharedUserInfoBean();
                            // userName is the receiverId the caller supplied, not a value from the
                            // server. For example, a call with receiverId "alice" returns userName
                            // "alice" whatever the server echoes.
                            sharedUserInfoBean.setUserName(receiverId);
                            // The relation id returned by the server becomes the member id. This
                            // is the value later calls such as removeUserShare or getUserShareInfo
                            // take as shareUid.
                            sharedUserInfoBean.setMemeberId(addShareInfoBean.getRelationId());
                            // remarkName comes from the server's receiverName, so it reflects how
                            // the server names the receiver rather than anything the caller
                            // passed.
                            sharedUserInfoBean.setRemarkName(addShareInfoBean.getReceiverName());
                            resultDataCallback.onSuccess(sharedUserInfoBean);
                        }
                    }
                });
    }


    /**
     * 获取用户接收到的分享信息的发送方详情
     *
     * @param shareUid
     * @param resultCallback
     */
    @Override
    public void getReceivedShareInfo(long shareUid, final ITuyaResultCallback<ShareReceivedUserDetailBean> resultCallback) {
        // Loads the sender-side details of a share this user received. The returned
        // UserReceivedShareInfoBean is mapped to ShareReceivedUserDetailBean by
        // convertToReceivedUserDetail.
        shareBusiness.getReceivedShareInfo(shareUid, new Business.ResultListener<UserReceivedShareInfoBean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, UserReceivedShareInfoBean userReceivedShareInfoBean, String s) {
                if (resultCallback != null) {
                    resultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, UserReceivedShareInfoBean userReceivedShareInfoBean, String s) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(ShareBeanConverter.convertToReceivedUserDetail(userReceivedShareInfoBean));
                }
            }

        });
    }

    /**
     * 获取用户发出的分享信息详情
     *
     * @param shareUid
     * @param resultCallback
     */
    @Override
    public void getUserShareInfo(long shareUid, final ITuyaResultCallback<ShareSentUserDetailBean> resultCallback) {
        // Loads details of a share this user sent. The UserShareInfoBean is mapped by
        // convertToSentUserDetail before it is delivered.
        shareBusiness.getUserShareInfo(shareUid, new Business.ResultListener<UserShareInfoBean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, UserShareInfoBean userShareInfoBean, String s) {
                if (resultCallback != null) {
                    resultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, UserShareInfoBean userShareInfoBean, String s) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(ShareBeanConverter.convertToSentUserDetail(userShareInfoBean));
                }
            }
        });
    }

    /**
     * Releases the business layer for this instance. Because the field is final, it is never
     * recreated, and later requests still go to the same ShareBusiness.
     */
    @Override
    public void onDestroy() {
        shareBusiness.onDestroy();
    }


    /**
     * 添加设备到分享关系
     *
     * @param shareUid
     * @param devIds
     * @param resultCallback
     */
    @Override
    public void addShareDevices(long shareUid, List<String> devIds, IResultCallback resultCallback) {
        // Attaches the given device ids to an existing share relation. The list is passed through
        // as given, and the Boolean result is not inspected.
        shareBusiness.addShareDevices(shareUid, devIds, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if (resultCallback != null) {
                    resultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if (resultCallback != null) {
                    resultCallback.onSuccess();
                }
            }
        });
    }



    /**
     * 更新分享有效期，仅当服务端返回 true 时回调成功。
     *
     * @param shareId
     * @param nickName
     * @param validStart
     * @param validEnd
     * @param resultCallback
     */
    @Override
    public void updateShareValidity(long shareId, String nickName, long validStart, long validEnd, IResultCallback resultCallback) {
        // Unlike the plain forwards, this listener also checks the Boolean payload and turns a
        // false value into an error.
        shareBusiness.updateShareValidity(shareId, nickName, validStart, validEnd, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if (resultCallback != null) {
                    resultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                // If the callback is non-null and aBoolean is true, success is reported. If
                // aBoolean is false, the else branch reports onError using the response's code and
                // message. If the callback is null, the && stops early and the inner null check
                // keeps the else branch from calling anything.
                if (resultCallback != null && aBoolean) {
                    resultCallback.onSuccess();
                } else {
                    if (resultCallback != null) {
                        // A false result reuses the response's error fields. These may be empty
                        // because the request itself did not fail, so callers should not rely on a
                        // specific code here.
                        resultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                    }
                }
            }
        });
    }

    /**
     *
     * @param shareId
     * @param nickName
     * @param validStart
     * @param validEnd
     * @param resultCallback
     */
    @Override
    public void setShareTime(long shareId, String nickName, long validStart, long validEnd, IResultCallback resultCallback) {
        // Takes the same arguments and uses the same success rule as updateShareValidity, but
        // calls ShareBusiness.setShareTime. Only a true payload yields onSuccess, and false yields
        // onError.
        shareBusiness.setShareTime(shareId, nickName, validStart, validEnd, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if (resultCallback != null) {
                    resultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                // Same three-way decision as in updateShareValidity: true with a callback gives
                // success, false with a callback gives an error, and a null callback gives
                // nothing.
                if (resultCallback != null && aBoolean) {
                    resultCallback.onSuccess();
                } else {
                    if (resultCallback != null) {
                        resultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                    }
                }
            }
        });
    }

    /**
     * @param shareId
     * @param shareUid
     * @param resultCallback
     */
    @Override
    public void addShareForDevice(String shareId, long shareUid, IResultCallback resultCallback) {
        // Links a device, identified by a String shareId, to the share relation shareUid. Any
        // success response is reported as success without reading the payload.
        shareBusiness.addShareForDevice(shareId, shareUid, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if (resultCallback != null) {
                    resultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if (resultCallback != null) {
                    resultCallback.onSuccess();
                }
            }
        });
    }

    @Override
    public void removeShareForDevice(String devId, long shareUid, IResultCallback resultCallback) {
        // Detaches one device from the share relation shareUid. The flow is the same plain forward
        // as addShareForDevice.
        shareBusiness.removeShareForDevice(devId, shareUid, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if (resultCallback != null) {
                    resultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if (resultCallback != null) {
                    resultCallback.onSuccess();
                }
            }
        });
    }

    /**
     * 仅当服务端返回 true 时回调成功。
     */
    @Override
    public void updateShareForDevice(String devId, long shareUid, IResultCallback resultCallback) {
        // Uses the stricter rule. A false payload is reported through onError with the response's
        // code and message.
        shareBusiness.updateShareForDevice(devId, shareUid, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if (resultCallback != null) {
                    resultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                // For example, if the server answers success with false, the caller receives
                // onError rather than onSuccess. With a null callback, both branches do nothing.
                if (resultCallback != null && aBoolean) {
                    resultCallback.onSuccess();
                } else {
                    if (resultCallback != null) {
                        resultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                    }
                }
            }
        });
    }

    public void queryDeviceRespList(final ITuyaResultCallback<List<DeviceRespBean>> resultCallback) {
        shareBusiness.queryDeviceRespList(new Business.ResultListener<ArrayList<DeviceRespBean>>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, ArrayList<DeviceRespBean> deviceRespBeans, String s) {
                if (resultCallback != null) {
                    resultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, ArrayList<DeviceRespBean> deviceRespBeans, String s) {
                if (resultCallback != null) {
                    // The stamping loop sits inside the null check, so with a null callback the
                    // beans are left untouched. The same ArrayList that was received is passed on,
                    // not a copy.
                    for (DeviceRespBean deviceRespBean : deviceRespBeans) {
                        // Every bean gets the same value, the response's getT(), so all entries
                        // from one call share a single timestamp, for example the same t for three
                        // devices.
                        deviceRespBean.setResptime(businessResponse.getT());
                    }
                    resultCallback.onSuccess(deviceRespBeans);
                }
            }
        });
    }

    @Override
    public void setShareEnabled(long shareId, boolean enabled, IResultCallback resultCallback) {
        // Sends the enabled flag for the share id. The returned Boolean is not checked, so a false
        // payload still produces onSuccess.
        shareBusiness.setShareEnabled(shareId, enabled, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if (resultCallback != null) {
                    resultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }

            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if (resultCallback != null) {
                    resultCallback.onSuccess();
                }

            }
        });
    }

    @Override
    public void setShareRemark(String remark, long shareUid, IResultCallback resultCallback) {
        // Note the argument order: remark comes first and shareUid second, which differs from the
        // rename methods.
        shareBusiness.setShareRemark(remark, shareUid, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean b, String s) {
                if (resultCallback != null) {
                    resultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean b, String s) {
                // Success requires a true payload. A false payload with a callback becomes onError
                // carrying the response's code and message.
                if (resultCallback != null && b) {
                    resultCallback.onSuccess();
                } else {
                    if (resultCallback != null) {
                        resultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                    }
                }
            }
        });
    }

    @Override
    public void removeShareGroup(int groupId, IResultCallback resultCallback) {
        // Takes an int group id rather than the long share ids used elsewhere. Any success
        // response is reported as success.
        shareBusiness.removeShareGroup(groupId, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean b, String s) {
                if (resultCallback != null) {
                    resultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean b, String s) {
                if (resultCallback != null) {
                    resultCallback.onSuccess();
                }
            }
        });
    }

    /**
     * Mirrors queryDeviceRespList for groups: it is not an override, and it stamps each
     * GroupRespBean with the response time before returning the same list.
     */
    public void queryGroupRespList(final ITuyaResultCallback<List<GroupRespBean>> resultCallback) {
        shareBusiness.queryGroupRespList(new Business.ResultListener<ArrayList<GroupRespBean>>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, ArrayList<GroupRespBean> deviceRespBeans, String s) {
                if (resultCallback != null) {
                    resultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, ArrayList<GroupRespBean> deviceRespBeans, String s) {
                if (resultCallback != null) {
                    // The loop variable is named deviceRespBean but holds group beans. The stamp
                    // is only applied when a callback is present.
                    for (GroupRespBean deviceRespBean : deviceRespBeans) {
                        deviceRespBean.setResptime(businessResponse.getT());
                    }
                    resultCallback.onSuccess(deviceRespBeans);
                }
            }
        });
    }

    @Override
    public void queryShareCount(String devId, DeviceType devType, String nodeId, String dpIds, final ITuyaResultCallback<Integer> resultCallback) {
        // Passes device id, device type, node id and dp id string straight through. The server's
        // Integer count is delivered unchanged and may be null if ShareBusiness supplies null.
        shareBusiness.queryShareCount(devId, devType, nodeId, dpIds, new Business.ResultListener<Integer>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Integer integer, String s) {
                if (resultCallback != null) {
                    resultCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Integer integer, String s) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(integer);
                }
            }
        });
    }

    /**
     *
     * @param orderId
     * @param receiverId
     * @param countryCode
     * @param devIds
     * @param resultDataCallback
     */
    @Override
    public void addShareUsersByDevices(long orderId, String receiverId, String countryCode, List<String> devIds, final ITuyaResultCallback<SharedUserInfoBean> resultDataCallback) {
        // Same result construction as addShare, but it takes the device id list directly. No mesh
        // ids, errorTip flag or null slot are sent.
        shareBusiness.addShareUsersByDevices(orderId, receiverId,
                countryCode, devIds, new Business.ResultListener<AddShareInfoBean>() {
                    @Override
                    public void onFailure(BusinessResponse businessResponse, AddShareInfoBean addShareInfoBean, String s) {
                        if (resultDataCallback != null) {
                            resultDataCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                        }
                    }

                    @Override
                    public void onSuccess(BusinessResponse businessResponse, AddShareInfoBean addShareInfoBean, String s) {
                        if (resultDataCallback != null) {
                            // Builds the result locally as in addShare: userName is the caller's
                            // receiverId, memberId is the server's relation id, and remarkName is
                            // the server's receiverName. All other fields keep their defaults.
                            SharedUserInfoBean sharedUserInfoBean = new SharedUserInfoBean();
                            sharedUserInfoBean.setUserName(receiverId);
                            sharedUserInfoBean.setMemeberId(addShareInfoBean.getRelationId());
                            sharedUserInfoBean.setRemarkName(addShareInfoBean.getReceiverName());
                            resultDataCallback.onSuccess(sharedUserInfoBean);
                        }
                    }
                });
    }
}
