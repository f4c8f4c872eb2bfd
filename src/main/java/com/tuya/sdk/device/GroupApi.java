/*
 * Passes group requests from callers to GroupRequestClient and turns each server answer into local
 * effects and callback results. Create calls cache the returned group, post a
 * GroupUpdateEventModel on the SDK event bus and then report the new id. Device updates first
 * re-read the group from GroupManager before posting and reporting. Device queries convert each
 * server item into a GroupDeviceBean. All server work goes through the one client held in api,
 * which destroy releases.
 */
package com.tuya.sdk.device;

import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.device.bean.GroupDeviceRespBean;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.interior.device.bean.GroupRespBean;
import com.tuya.smart.interior.event.GroupUpdateEventModel;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.sdk.bean.GroupDeviceBean;

import java.util.ArrayList;
import java.util.List;

public class GroupApi {

    /**
     * Shared by every request made through this instance, and it receives onDestroy() when
     * destroy() is called.
     */
    public GroupRequestClient api = new GroupRequestClient();

   public void createGroup(final long homeId, final String name, String productId, final List<String> deviceIds, final ITuyaResultCallback<Long> callback) {
        api.createGroup( homeId,  name,  productId,  deviceIds, new   Business.ResultListener<GroupRespBean>()   {

            @Override
            public void onFailure(BusinessResponse bizResponse, GroupRespBean bean, String apiName) {
                // Server errors are passed straight through as the response's code and message.
                callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, GroupRespBean bean, String apiName) {
                // A null bean ends here with no callback at all, so the caller never hears back.
                if (bean != null) {
                    // Stamps the bean with the response's time before it goes into GroupCache.
                    bean.setResptime(bizResponse.getT());
                    GroupCache.getInstance().addGroup(bean);
                    // Posts flag 0 with the new group id and the device ids it was created with,
                    // before the caller's callback runs.
                    GroupUpdateEventModel model = new GroupUpdateEventModel(homeId, bean.getId(), 0);
                    model.devIds = deviceIds;
                    TuyaSmartSdk.getEventBus().post(model);
                    if(callback != null) {
                        callback.onSuccess(bean.getId());
                    }
                }

            }
        });

    }

    @Deprecated
    public void createGroupLegacy(final long homeId, final String name, final List<String> deviceIds, final ITuyaResultCallback<Long> callback) {
        api.createGroupLegacy(homeId, name, deviceIds, new   Business.ResultListener<GroupRespBean>()   {

            @Override
            public void onFailure(BusinessResponse bizResponse, GroupRespBean bean, String apiName) {
                callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, GroupRespBean bean, String apiName) {
                if (bean != null) {
                    bean.setResptime(bizResponse.getT());
                    GroupCache.getInstance().addGroup(bean);
                    GroupUpdateEventModel model = new GroupUpdateEventModel(homeId, bean.getId(), 0);
                    model.devIds = deviceIds;
                    TuyaSmartSdk.getEventBus().post(model);
                    if(callback != null) {
                        callback.onSuccess(bean.getId());
                    }
                }

            }
        });

    }

    public void getGroupDevices(long homeId, String productId, long time,  final ITuyaResultCallback<List<GroupDeviceBean>> callback) {
        api.queryGroupDevices( homeId,  productId,  time, new   Business.ResultListener<ArrayList<GroupDeviceRespBean>>()  {

            @Override
            public void onFailure(BusinessResponse bizResponse, ArrayList<GroupDeviceRespBean> result, String apiName) {
                callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<GroupDeviceRespBean> result, String apiName) {
                // A null result also produces no callback; beans the converter returns as null are
                // dropped, so the list may be shorter than the server's.
                if( callback != null&& result != null){
                    List<GroupDeviceBean> deviceBeans = new ArrayList<>();
                    for(GroupDeviceRespBean deviceRespBean: result){
                        GroupDeviceBean groupDeviceBean = GroupDeviceConverter.toGroupDeviceBean(deviceRespBean);
                        if(groupDeviceBean != null){
                            deviceBeans.add(groupDeviceBean);
                        }
                    }
                    callback.onSuccess(deviceBeans);   
                }
            }
        });

    }

    public void updateGroupDevices(final long homeId, final List<String> deviceIds, final long groupId, final ITuyaResultCallback<Boolean> callback) {
        api.updateGroupDevices(homeId, deviceIds, groupId, new   Business.ResultListener<Boolean>()  {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean result, String apiName) {
                callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, final Boolean result, String apiName) {

                // The server's success is reported only after the group can be read from
                // GroupManager; if that lookup fails, its error reaches the caller even though the
                // update succeeded on the server.
                GroupManager.getInstance().getGroupBean(groupId, new ITuyaDataCallback<GroupBean>() {
                    @Override
                    public void onSuccess(GroupBean groupBean) {
                        // Uses the id from the looked-up bean with flag 2 and the new device id
                        // list.
                        GroupUpdateEventModel model = new GroupUpdateEventModel(homeId, groupBean.getId(), 2);
                        model.devIds = deviceIds;
                        TuyaSmartSdk.getEventBus().post(model);
                        if(callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        callback.onError(errorCode, errorMessage);
                    }
                });
            }
        });

    }


        /**
         * Forwards to the client's onDestroy(); this class keeps no other state to release.
         */
        public void destroy() {
            api.onDestroy();
        }



}
