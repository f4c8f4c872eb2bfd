/*
 * Carries out the home operations by calling HomeApi and turning each network result into the
 * SDK's callback types: fetch one home, list homes, create a home, and join by invite code. Every
 * request is asynchronous, and responses arrive through Business.ResultListener. Successes are
 * converted with HomeBeanConverter, and failures pass on the BusinessResponse error code and
 * message. A null caller callback means results are dropped, except that creating a home still
 * broadcasts an added event.
 */
package com.tuya.sdk.home;

import android.content.Context;

import com.tuya.sdk.home.bean.HomeResponseBean;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HomeModel2 extends BaseModel implements HomeService {

    /**
     * One HomeApi instance is created in the constructor and used for every request, and onDestroy
     * passes teardown to it.
     */
    public HomeApi api;

    public HomeModel2(Context context, SafeHandler handler) {
        super(context, handler);
        api=new HomeApi();
    }

    @Override
    public void getHomeInfo(long homeId, ITuyaHomeResultCallback resultCallback) {
        api.requestHomeInfo(homeId, new Business.ResultListener<HomeResponseBean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, HomeResponseBean homeResponseBean, String s) {
               // Failures report only the response's error code and message, while the response
               // bean and string argument are ignored; the other methods follow the same pattern.
               if(resultCallback!=null)
                   resultCallback.onError(businessResponse.getErrorCode(),businessResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, HomeResponseBean homeResponseBean, String s) {
                if(resultCallback!=null) {
                    // Conversion is skipped entirely when no callback was given.
                    HomeBean h= HomeBeanConverter.toHomeBean(homeResponseBean);
                    resultCallback.onSuccess(h);
                }
            }
        });
    }

    @Override
    public void createHome(String homeName, double longitude, double latitude, String geoName, List<String> roomName, ITuyaHomeResultCallback resultCallback) {
        // The home sent to the server is built locally from the arguments, and the parameters take
        // longitude before latitude.
        HomeBean homeBean=new HomeBean();
        homeBean.setName(homeName);
        homeBean.setGeoName(geoName);
        homeBean.setLat(latitude);
        homeBean.setLon(longitude);

        List<RoomBean> roomList = new CopyOnWriteArrayList<>();
        // Each name becomes a RoomBean holding only its name, so no room ids are set here.
        // roomName must not be null, and an empty list gives a home with no rooms.
        for(String roomName2:roomName) {
            RoomBean roomBean=new RoomBean();
            roomBean.setName(roomName2);
            roomList.add(roomBean);
        }
        homeBean.setRooms(roomList);

        // The server receives both the prepared bean and the raw list of room names.
        api.requestCreateHome(homeBean,roomName,
          new Business.ResultListener<HomeResponseBean>() {
              @Override
              public void onFailure(BusinessResponse businessResponse, HomeResponseBean homeResponseBean, String s) {
                  if(resultCallback!=null)
                      resultCallback.onError(businessResponse.getErrorCode(),businessResponse.getErrorMsg());
              }

              @Override
              public void onSuccess(BusinessResponse businessResponse, HomeResponseBean homeResponseBean, String s) {
                    // The added event goes out before the callback check, so listeners hear of the
                    // new home even when the caller passed null.
                    HomeEventSender.sendHomeAdded(homeResponseBean.getGid());
                    if(resultCallback!=null){
                        // The result reuses the locally built bean rather than converting the
                        // response, and only the new gid and role 2 are filled in at this point.
                        homeBean.setHomeId(homeResponseBean.getGid());
                        homeBean.setRole(2);
                        resultCallback.onSuccess(homeBean);
                    }
              }
        });

    }

    @Override
    public void joinHomeByInviteCode(String homeInviteCode, IResultCallback resultCallback) {
        // The Boolean payload is never inspected, so any success response is reported as success.
        api.requestJoinHome(homeInviteCode, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if(resultCallback!=null)
                    resultCallback.onError(businessResponse.getErrorCode(),businessResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if(resultCallback!=null)
                    resultCallback.onSuccess();
            }
        });
    }

    @Override
    public void onDestroy() {
        api.onDestroy();
    }

    @Override
    public void queryHomeList(ITuyaGetHomeListCallback resultCallback) {
         api.requestHomeList(new Business.ResultListener<ArrayList<HomeResponseBean>>() {
             @Override
             public void onFailure(BusinessResponse businessResponse, ArrayList<HomeResponseBean> homeResponseBeans, String s) {
                 if(resultCallback!=null)
                     resultCallback.onError(businessResponse.getErrorCode(),businessResponse.getErrorMsg());
             }

             @Override
             public void onSuccess(BusinessResponse businessResponse, ArrayList<HomeResponseBean> homeResponseBeans, String s) {
                 if(resultCallback!=null) {
                     // The whole server list is converted in one call and handed over as a
                     // List<HomeBean>.
                     List<HomeBean> list = HomeBeanConverter.toHomeBeanList(homeResponseBeans);
                     resultCallback.onSuccess(list);
                 }
             }
         });

    }
}
