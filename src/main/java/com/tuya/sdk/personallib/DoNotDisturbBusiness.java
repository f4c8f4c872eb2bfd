/*
 * Wraps the server's alarm do-not-disturb actions as asynchronous requests. They cover a global
 * on/off switch, the list of devices that can be silenced, and timed rules that can be added,
 * listed, updated and removed. Each method builds an ApiParams from an action name and version
 * "1.0" and fills in any post fields. It then passes the request to a Business helper, which
 * reports back through the caller's ResultListener. No state is kept between calls; the Long id
 * that add returns is what update and remove take to pick a rule.
 */
package com.tuya.sdk.personallib;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.sdk.bean.message.DeviceAlarmNotDisturbVO;
import com.tuya.smart.sdk.bean.message.NodisturbDevicesBean;

import java.util.ArrayList;

public class DoNotDisturbBusiness extends Business {
    /**
     * Action names sent to the server, each paired with version "1.0" in the methods below.
     */
    public static final String DEVICES_API = "tuya.m.device.alarm.nodisturb.devices";
    public static final String STATUS_API = "tuya.m.device.alarm.nodisturb.status";
    public static final String SETTING_API = "tuya.m.device.alarm.nodisturb.setting";
    public static final String ADD_API = "tuya.m.device.alarm.nodisturb.add";
    public static final String REMOVE_API = "tuya.m.device.alarm.nodisturb.remove";
    public static final String LIST_API = "tuya.m.device.alarm.nodisturb.list";
    public static final String UPDATE_API = "tuya.m.device.alarm.nodisturb.update";

    /**
     * The flag is posted as the "open" field, and the listener receives the server's Boolean
     * reply.
     */
    public void setDeviceDNDSetting(boolean open, ResultListener<Boolean> listener) {
        ApiParams apiParams = new ApiParams(SETTING_API,"1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("open",open);
        asyncRequestBoolean(apiParams,listener);
    }

    public void getDeviceDNDSetting(ResultListener<Boolean> listener) {
        ApiParams apiParams = new ApiParams(STATUS_API,"1.0");
        apiParams.setSessionRequire(true);
        asyncRequestBoolean(apiParams,listener);
    }

    public void getDNDDeviceList(ResultListener<ArrayList<NodisturbDevicesBean>> listener) {
        ApiParams apiParams = new ApiParams(DEVICES_API,"1.0");
        apiParams.setSessionRequire(true);
        // The response array is parsed element by element into NodisturbDevicesBean objects.
        asyncArrayList(apiParams, NodisturbDevicesBean.class,listener);
    }

    /**
     * The times, device ids and loops are posted as the given strings, with no format check here.
     * The reply is parsed as a Long, the id of the new rule.
     */
    public void addDNDWithStartTime(String startTime, String endTime, String devIds, String loops, ResultListener<Long> listener) {
        ApiParams apiParams = new ApiParams(ADD_API,"1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("startTime",startTime);
        apiParams.putPostData("endTime",endTime);
        apiParams.putPostData("devIds",devIds);
        apiParams.putPostData("loops",loops);

        asyncRequest(apiParams, Long.class,listener);
    }

    /**
     * The id picks the existing rule; the other fields are posted the same way as in
     * addDNDWithStartTime.
     */
    public void modifyDNDWithTimerId(long id, String startTime, String endTime, String devIds,String loops, ResultListener<Boolean> listener) {
        ApiParams apiParams = new ApiParams(UPDATE_API,"1.0");
        apiParams.putPostData("id",id);
        apiParams.putPostData("startTime",startTime);
        apiParams.putPostData("endTime",endTime);
        apiParams.putPostData("devIds",devIds);
        apiParams.putPostData("loops",loops);
        asyncRequestBoolean(apiParams,listener);
    }

    /**
     * The id is the one returned by addDNDWithStartTime or listed by getDNDList.
     */
    public void removeDNDWithTimerId(long id, ResultListener<Boolean> listener) {
        ApiParams apiParams = new ApiParams(REMOVE_API,"1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("id",id);
        asyncRequestBoolean(apiParams,listener);
    }

    public void getDNDList(ResultListener<ArrayList<DeviceAlarmNotDisturbVO>> listener) {
        ApiParams apiParams = new ApiParams(LIST_API,"1.0");
        apiParams.setSessionRequire(true);
        asyncArrayList(apiParams, DeviceAlarmNotDisturbVO.class,listener);
    }

    /**
     * Adds nothing beyond the parent's cleanup.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
