/*
 * Converts personal-sharing beans into the home SDK's share beans. Each single-bean converter
 * first copies every property with a matching name through a fastjson round trip: it serializes
 * the source and parses the text into the target class. It then sets by hand the properties whose
 * names differ. The list helpers map each element through one of those converters into a new
 * ArrayList of the same order and size. The two detail converters replace the copied device list
 * with the result of toDeviceShares, which maps every field explicitly.
 */
package com.tuya.sdk.personallib;

import com.alibaba.fastjson.JSON;
import com.tuya.sdk.personal.bean.DevShareBean;
import com.tuya.sdk.personal.bean.DevShareUserBean;
import com.tuya.sdk.personal.bean.UserReceivedShareBean;
import com.tuya.sdk.personal.bean.UserReceivedShareInfoBean;
import com.tuya.sdk.personal.bean.UserShareInfoBean;
import com.tuya.smart.home.sdk.bean.DeviceShareBean;
import com.tuya.smart.home.sdk.bean.PersonBean;
import com.tuya.smart.home.sdk.bean.ShareReceivedUserDetailBean;
import com.tuya.smart.home.sdk.bean.ShareSentUserDetailBean;
import com.tuya.smart.home.sdk.bean.SharedUserInfoBean;
import com.tuya.smart.home.sdk.bean.SharerInfoBean;

import java.util.ArrayList;
import java.util.List;

public class ShareBeanConverter {

    public static ShareSentUserDetailBean convertToSentUserDetail(UserShareInfoBean bean) {
        ShareSentUserDetailBean shareSentUserDetailBean = JSON.parseObject(JSON.toJSONString(bean), ShareSentUserDetailBean.class);
        // Overwrites whatever devices the JSON copy produced with the explicit conversion, so each
        // device's id ends up in devId and its name in deviceName.
        shareSentUserDetailBean.setDevices(toDeviceShares(bean.getDevices()));
        return shareSentUserDetailBean;
    }

    public static List<SharedUserInfoBean> toSharedUsersFromDevShareUsers(List<DevShareUserBean> shareUsers) {
        List<SharedUserInfoBean> sharedUserInfoBeans = new ArrayList<>();
        // shareUsers must be non-null, since the for-each loop throws on a null list.
        for (DevShareUserBean shareUser : shareUsers) {
            SharedUserInfoBean sharedUserInfoBean = devShareUserToSharedUserInfo(shareUser);
            sharedUserInfoBeans.add(sharedUserInfoBean);
        }
        return sharedUserInfoBeans;
    }

    public static List<SharedUserInfoBean> toSharedUsersFromPersons(List<PersonBean> personBeans) {
        List<SharedUserInfoBean> sharedUserInfoBeans = new ArrayList<>();
        // personBeans must be non-null; each person is mapped through personToSharedUserInfo in
        // order.
        for (PersonBean personBean : personBeans) {
            SharedUserInfoBean sharedUserInfoBean = personToSharedUserInfo(personBean);
            sharedUserInfoBeans.add(sharedUserInfoBean);
        }
        return sharedUserInfoBeans;
    }

    public static List<SharedUserInfoBean> toSharedUsersFromReceivedShares(List<UserReceivedShareBean> shareUsers) {
        List<SharedUserInfoBean> sharedUserInfoBeans = new ArrayList<>();
        for (UserReceivedShareBean shareUser : shareUsers) {
            SharedUserInfoBean sharedUserInfoBean = receivedShareToSharedUserInfo(shareUser);
            sharedUserInfoBeans.add(sharedUserInfoBean);
        }
        return sharedUserInfoBeans;
    }

    public static ShareReceivedUserDetailBean convertToReceivedUserDetail(UserReceivedShareInfoBean bean) {
        ShareReceivedUserDetailBean shareReceivedUserDetailBean = JSON.parseObject(JSON.toJSONString(bean), ShareReceivedUserDetailBean.class);
        // Follows the same pattern as convertToSentUserDetail, but for the received-share detail.
        shareReceivedUserDetailBean.setDevices(toDeviceShares(bean.getDevices()));
        return shareReceivedUserDetailBean;
    }


    public static List<DeviceShareBean> toDeviceShares(List<DevShareBean> beans) {
        List<DeviceShareBean> deviceShareBeans = new ArrayList<>();
        // Copies seven fields by hand, renaming id to devId and name to deviceName; beans must be
        // non-null.
        for (DevShareBean bean : beans) {
            DeviceShareBean deviceShareBean = new DeviceShareBean();
            deviceShareBean.setDevId(bean.getId());
            deviceShareBean.setDeviceName(bean.getName());
            deviceShareBean.setHomeName(bean.getHomeName());
            deviceShareBean.setIconUrl(bean.getIconUrl());
            deviceShareBean.setRoom(bean.getRoom());
            deviceShareBean.setShare(bean.isShare());
            deviceShareBean.setTempShare(bean.isTempShare());
            deviceShareBeans.add(deviceShareBean);
        }
        return deviceShareBeans;
    }

    public static SharedUserInfoBean personToSharedUserInfo(PersonBean bean) {
        // After the JSON copy, id goes to memeberId, username to userName and headPic to iconUrl,
        // and gid is turned into an int with intValue() for homeId.
        SharedUserInfoBean sharedUserInfoBean = JSON.parseObject(JSON.toJSONString(bean), SharedUserInfoBean.class);
        sharedUserInfoBean.setRemarkName(bean.getName());
        sharedUserInfoBean.setMemeberId(bean.getId());
        sharedUserInfoBean.setUserName(bean.getUsername());
        sharedUserInfoBean.setHomeId(bean.getGid().intValue());
        sharedUserInfoBean.setRemarkName(bean.getMemberName());
        sharedUserInfoBean.setIconUrl(bean.getHeadPic());
        return sharedUserInfoBean;
    }

    public static SharedUserInfoBean sharerToSharedUserInfo(SharerInfoBean bean) {
        SharedUserInfoBean sharedUserInfoBean = JSON.parseObject(JSON.toJSONString(bean), SharedUserInfoBean.class);
        // Only headPic and name need renaming here; every other matching property comes from the
        // JSON copy.
        sharedUserInfoBean.setIconUrl(bean.getHeadPic());
        sharedUserInfoBean.setRemarkName(bean.getName());
        return sharedUserInfoBean;
    }

    public static SharedUserInfoBean receivedShareToSharedUserInfo(UserReceivedShareBean bean) {
        SharedUserInfoBean sharedUserInfoBean = JSON.parseObject(JSON.toJSONString(bean), SharedUserInfoBean.class);
        // The received-share id becomes memeberId and receivedName becomes remarkName.
        sharedUserInfoBean.setMemeberId(bean.getId());
        sharedUserInfoBean.setRemarkName(bean.getReceivedName());
        return sharedUserInfoBean;
    }

    public static SharedUserInfoBean devShareUserToSharedUserInfo(DevShareUserBean bean) {
        // Unlike personToSharedUserInfo, gid goes to setHomeId directly without intValue().
        SharedUserInfoBean sharedUserInfoBean = JSON.parseObject(JSON.toJSONString(bean), SharedUserInfoBean.class);
        sharedUserInfoBean.setMemeberId(bean.getId());
        sharedUserInfoBean.setIconUrl(bean.getHeadPic());
        sharedUserInfoBean.setRemarkName(bean.getName());
        sharedUserInfoBean.setUserName(bean.getUsername());
        sharedUserInfoBean.setHomeId(bean.getGid());
        return sharedUserInfoBean;
    }

}
